/*
 * Starts the web screens through ARouter with their extras. The agreement and privacy pages pass a
 * title and web_url to either the plain or the empty web-view route, and the H5 pay screen gets
 * web_url and web_wechat_pay with no title.
 */
package com.melnobex.qifo.view.web

import constant.UrlConstants

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Route(path = "/app/WebViewActivity")
 * Route(path = "/app/EmptyWebViewActivity")
 * Route(path = "/app/H5PayActivity")
 */
object PageNavigator {
    fun openAgreement(isEmpty: Boolean? = false) {
        // Only true picks the empty route; false and null both open WebViewActivity.
        if (isEmpty == true) {
            ARouter.getInstance().build("/app/EmptyWebViewActivity")
                .withString("title", "用户协议")
                .withString("web_url", UrlConstants.URL_AGREEMENT)
                .navigation()
        } else {
            ARouter.getInstance().build("/app/WebViewActivity")
                .withString("title", "用户协议")
                .withString("web_url", UrlConstants.URL_AGREEMENT)
                .navigation()
        }
    }

    fun openPrivacy(isEmpty: Boolean? = false) {
        // Same choice of route as openAgreement, with the privacy title and URL.
        if (isEmpty == true) {
            ARouter.getInstance().build("/app/EmptyWebViewActivity")
                .withString("title", "隐私政策")
                .withString("web_url", UrlConstants.URL_PRIVACY)
                .navigation()
        } else {
            ARouter.getInstance().build("/app/WebViewActivity")
                .withString("title", "隐私政策")
                .withString("web_url", UrlConstants.URL_PRIVACY)
                .navigation()
        }
    }

    fun openH5Pay(selfUrl: String?, isWechatPay: Boolean) {
        // A null URL opens nothing.
        selfUrl?.let {
            //是否微信支付
            ARouter.getInstance().build("/app/H5PayActivity")
                .withString("web_url", it)
                .withBoolean("web_wechat_pay", isWechatPay)
                .navigation()
        }
    }
}
