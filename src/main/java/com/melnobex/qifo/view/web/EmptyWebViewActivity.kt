package com.melnobex.qifo.view.web

/** Shows the page it is given ("title", "web_url") as WebViewActivity does. */
class EmptyWebViewActivity : WebViewActivity()
