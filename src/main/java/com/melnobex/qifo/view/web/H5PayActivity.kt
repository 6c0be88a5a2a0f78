/*
 * Shows an H5 payment page, passed in through route extras, in a WebView and hands payment and
 * other custom-scheme links to outside apps. initView reads the extras and loads the page.
 * setupWebView, run from onCreateActivity, sets up the WebView settings, the JsInterface bridge
 * and the page and chrome clients. The opened url and the live pageUrl together decide, through
 * isOnOpenedOrigin, whether the bridge hands out the token. Pausing, resuming and tearing down the
 * WebView are overrides of base-activity hooks, and the pay_destroy event destroys the WebView and
 * then finishes the screen.
 */
package com.melnobex.qifo.view.web

import viewext.clickWithDebounce
import eventbus.EventSender
import constants.EventKeys
import config.ResourceUtils

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.asjk.common.basic.BaseViewModel
import com.melnobex.qifo.aop.permission.Permissions
import com.melnobex.qifo.databinding.ActivityWebViewBinding
import com.melnobex.qifo.utils.PicSaveUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/app/H5PayActivity")
class H5PayActivity :
    AutoDestroyActivity<ActivityWebViewBinding, BaseViewModel>(
        ActivityWebViewBinding::inflate,
    ) {

    /**
     * The URL the screen was opened with; it stays fixed after initView, is the origin the bridge
     * checks against, and is also what the title check in onReceivedTitle reads.
     */
    private var url: String = ""
    /**
     * Address of the page now loading, updated in onPageStarted; volatile because the bridge
     * getters read it through isOnOpenedOrigin on the WebView's JavaScript bridge thread, not the
     * main thread.
     */
    @Volatile
    private var pageUrl = ""

    /**
     * Set from the web_wechat_pay extra; when true the save-picture button is shown.
     */
    private var wechatPay: Boolean = false

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    /**
     * On the pay_destroy event the WebView is torn down first, then the screen finishes.
     */
    override fun observeEvents() {
        EventSender
            .of(EventKeys.pay_destroy)
            .observe(this) {
                destroyWebView()
                finish()
            }
    }

    override fun initView() {
        //显示数据
        bundle?.getString("web_url")?.let {
            url = it
            pageUrl = it
            binding.webView.loadUrl(url)
        }
        bundle?.getString("title")?.let {
            binding.titleBar.setTitle(it)
            binding.titleBar.visibility = View.VISIBLE
        }
        bundle?.let {
            wechatPay = it.getBoolean("web_wechat_pay")
        }
        // INVISIBLE rather than GONE keeps the button's layout space while it is hidden.
        if (wechatPay) {
            binding.ivSavePic.visibility = View.VISIBLE
        } else {
            binding.ivSavePic.visibility = View.INVISIBLE
        }
        binding.ivSavePic.clickWithDebounce {
            // Below Android Q the save goes through savePicPermissions, whose @Permissions
            // annotation names WRITE_EXTERNAL_STORAGE; from Q on savePic runs directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                savePicPermissions()
            } else {
                savePic()
            }
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setupWebView()
    }

    override fun pauseWebView() {
        binding.webView.onPause()
        binding.webView.pauseTimers()
    }

    override fun resumeWebView() {
        binding.webView.onResume()
        binding.webView.resumeTimers()
    }

    /**
     * Teardown order: stop loading, swap in a plain WebViewClient and drop the chrome client so
     * page callbacks no longer reach this screen's views, remove the bridge, clear state, blank
     * the page, detach from the parent and only then destroy; any exception is swallowed so
     * finishing still goes ahead.
     */
    override fun destroyWebView() {
        binding.webView?.apply {
            try {
                stopLoading()

                webViewClient = WebViewClient()
                webChromeClient = null

                // 移除JavaScript接口
                removeJavascriptInterface("AndroidWebView")

                onPause()
                pauseTimers()

                // 清理History和缓存
                clearHistory()
                clearCache(true)
                clearFormData()
                clearMatches()
                clearSslPreferences()

                loadUrl("about:blank")

                (parent as? ViewGroup)?.removeView(this)

                destroy()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 初始化WebView
     */
    fun setupWebView() {
        //该方式使用之前查看一下
        try {
            // setDataDirectorySuffix throws if a WebView was already used in this process, which
            // is why it sits in a try block; the suffix is the process name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(Application.getProcessName())
            }
        } catch (e: Exception) {
        }
        // web调试只在可调试的包里打开
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        binding.webView?.let { webView ->
            val settings = webView.settings
            // 设置默认UA，保证关于手机机型的判断不出错
            settings.userAgentString =
                "${Build.BRAND} ${Build.MODEL} ${settings.userAgentString}"
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true

            // HTTPS pages may not load HTTP subresources.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // AndroidWebView 是给webView绑定的安卓对象
            webView.addJavascriptInterface(JsInterface(this@H5PayActivity, this@H5PayActivity::isOnOpenedOrigin), "AndroidWebView")
            webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Each page start refreshes pageUrl, so a page on another origin loses access
                    // to the token from its start.
                    pageUrl = url ?: ""
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?,
                ) {
                    // Any certificate error cancels the load instead of going on.
                    handler?.cancel()
                }

                // Returns true to keep the WebView from loading the URL itself. Anything not http:
                // or https: goes to an ACTION_VIEW intent, and if its text contains alipay,
                // onPayAppLaunched is called as well; a null URL or an http(s) one returns false
                // and loads normally.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (null == url) return false
                    try {
                        if (!url.startsWith("http:") && !url.startsWith("https:")) { //自定义scheme
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            if (url.contains("alipay")) {
                                onPayAppLaunched()
                            }
                            return true
                        }
                    } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个URL的app)
                        // If no app handles the scheme, startActivity throws and true is still
                        // returned, so the WebView does not try to load the unknown scheme.
                        return true
                    }
                    return false
                }

            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Updates are posted to the UI thread, and the bar is hidden once progress
                    // reaches 100.
                    runOnUiThread {
                        binding.progressBar.progress = newProgress
                        if (newProgress == 100) {
                            binding.progressBar?.visibility = View.GONE
                        }
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // The check reads the opened url, not the current page, so a screen opened on
                    // an agreement page keeps the title from its extras on every page it moves to.
                    if (!url.contains("/page/agreement")) {
                        binding.titleBar.setTitle(title)
                    }
                }
            }
        }
    }

    /** Whether the page shown is on the opened page's origin, the only one the bridge gives the token to. */
    fun isOnOpenedOrigin(): Boolean = isSameOrigin(url, pageUrl)

    /**
     * Hides the save button, waits 10 ms on the lifecycle scope and then has PicSaveUtils capture
     * the WebView; the callback shows the button again and either confirms the save or asks the
     * user to take a system screenshot instead.
     */
    fun savePic() {
        binding.ivSavePic.visibility = View.INVISIBLE
        lifecycleScope.launch {
            delay(10)
            PicSaveUtils.saveWebView(this@H5PayActivity, binding.webView) { state, uri ->
                binding.ivSavePic?.visibility = View.VISIBLE
                if (state) {
                    ResourceUtils.showToast("已保存到相册")
                } else {
                    ResourceUtils.showToast("当前系统版本较低，请使用系统截屏功能保存页面")
                }
            }
        }
    }

    /**
     * Back walks the WebView history first and only leaves the screen when there is no page to go
     * back to.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Permissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        titleName = "保存图片到本地",
        titleAfterName = "，请选择 “全部照片和视频”",
    )
    fun savePicPermissions() {
        savePic()
    }

}
