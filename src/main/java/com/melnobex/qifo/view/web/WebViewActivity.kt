/*
 * Shows one web page in a WebView, opened by route with a "web_url" and an optional "title" in its
 * bundle, and lets the user save the page as an image. setUpWebView attaches the settings, clients
 * and JavaScript bridge, and initData loads the URL. webUrl keeps the opened URL while pageUrl
 * follows each navigation, and the pair feeds the origin check given to the bridge. A file request
 * from the page is held in fileCallback until cancelFileChooser or onActivityResult answers it.
 * Picking and saving request storage permission through join points that guard a
 * permission-checked body.
 */
package com.melnobex.qifo.view.web

import config.ResourceUtils
import permission.PermissionUtils
import aopcore.AopJoinPoint
import viewext.clickWithDebounce
import logging.Logger

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.asjk.common.basic.BaseViewModel
import com.blankj.utilcode.util.UriUtils
import com.melnobex.qifo.BaseAppBVMActivity
import com.melnobex.qifo.aop.permission.Permissions
import com.melnobex.qifo.databinding.ActivityWebViewBinding
import com.melnobex.qifo.utils.PicSaveUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/app/WebViewActivity")
open class WebViewActivity : BaseAppBVMActivity<ActivityWebViewBinding, BaseViewModel>(ActivityWebViewBinding::inflate) {
    /**
     * Set once from the bundle, so the title rule and the origin check always compare against the
     * page first opened.
     */
    private var webUrl = ""
    /**
     * Written in onPageStarted and read by isOnOpenedOrigin, which may run on another thread;
     * volatile makes the latest URL visible there.
     */
    @Volatile
    private var pageUrl = ""
    /**
     * When not empty, every finished page load passes it to the page's lookVideo function.
     */
    private var videoUrl = ""
    /**
     * The page's pending file request; it must get a value, even null, before it is dropped, or
     * the page's file input cannot open again.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Matches chooser results in onActivityResult to the request made by selectImage.
     */
    private val fileChooserRequestCode = 27

    /**
     * Built on first use under double-checked locking; volatile makes the finished join point
     * visible to other threads.
     */
    @Volatile
    private var storagePermissionInvoke: AopJoinPoint? = null
    @Volatile
    private var savePicPermissionInvoke: AopJoinPoint? = null

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override fun initData() {
        // Loads only if the key is present; both URLs start equal, so the origin check holds until
        // the page navigates away.
        bundle?.getString("web_url")?.let {
            Logger.i("tag---------$it")
            webUrl = it
            pageUrl = it
            binding.webView.loadUrl(webUrl)
        }
        // The title bar is shown only when a title is passed.
        bundle?.getString("title")?.let {
            binding.titleBar.setTitle(it)
            binding.titleBar.visibility = View.VISIBLE
        }
        binding.ivSavePic.clickWithDebounce {
            // Below Android 10, saving goes through the write-storage permission check; from
            // Android 10 on it saves directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                savePicPermissions()
            } else {
                savePic()
            }
        }
    }

    override fun setupListeners() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        setUpWebView()
    }

    private fun setUpWebView() {
        try {
            // Gives each process its own WebView data directory; the call throws if WebView is
            // already in use in the process, and the catch lets setup go on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(Application.getProcessName())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Remote debugging is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        binding.webView.apply {
            // Prepends device brand and model to the default user agent, e.g. "Brand Model
            // Mozilla/5.0 ...".
            settings.userAgentString =
                Build.BRAND + " " + Build.MODEL + " " + settings.userAgentString
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            // HTTPS pages never load HTTP subresources.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Exposes the bridge to page scripts as AndroidWebView and passes the origin check as
            // a function, so each call tests the page shown at that moment.
            addJavascriptInterface(JsInterface(this@WebViewActivity, this@WebViewActivity::isOnOpenedOrigin), "AndroidWebView")
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Records every main-frame navigation, including redirects, so the origin
                    // check sees where the page went.
                    pageUrl = url ?: ""
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    Logger.d("tag----链接地址：$url")
                    // Runs after each page finish, not only the first.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        binding.webView.loadUrl("javascript:lookVideo('$videoUrl')")
                    }
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler?.cancel()

                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url == null) return false
                    // http and https stay in the WebView (false); any other scheme, e.g.
                    // "mailto:a@b", goes to ACTION_VIEW, and if no app handles it the exception is
                    // logged but the load is still consumed (true).
                    return if (url.startsWith("http:") || url.startsWith("https:")) {
                        false
                    } else {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        true
                    }
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The bar is hidden at 100 and nothing shown here makes it visible again.
                    runOnUiThread {
                        binding.progressBar.progress = newProgress
                        if (newProgress == 100) {
                            binding.progressBar.visibility = View.GONE
                        }
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Agreement pages keep the bundle title; all other pages show the document
                    // title.
                    if (!webUrl.contains("/page/agreement")) {
                        binding.titleBar.setTitle(title)
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParam: WebChromeClient.FileChooserParams?
                ): Boolean {
                    // Answers any earlier request with null before storing the new one.
                    cancelFileChooser()
                    fileCallback = filePathCallback
                    selectImage()
                    // True tells the WebView the result will come through the callback.
                    return true
                }
            }
        }
    }

    /** Whether the page shown is on the opened page's origin, the only one the bridge gives the token to. */
    fun isOnOpenedOrigin(): Boolean = isSameOrigin(webUrl, pageUrl)

    @Permissions(
        titleName = "获取本机图片或视频",
        value = [Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    private fun requestStoragePermission() {
        // Lazily builds the join point that runs the permission-checked body
        if (storagePermissionInvoke == null) {
            // The second null test under the lock stops two threads from each building a join
            // point.
            synchronized(this) {
                if (storagePermissionInvoke == null) {
                    storagePermissionInvoke = AopJoinPoint(
                        "com_melnobex_qifo_view_web_WebViewActivity\$Invoke11bf9396cac27fd5334efc7f867e3117",
                        WebViewActivity::class.java,
                        "requestStoragePermission",
                        "requestStoragePermission\$\$c9c97c8bfde4be58e7d51167836c8852\$\$AndroidAOP",
                        false,
                        this
                    ).apply {
                        // Empty argument classes and names match the method taking no arguments,
                        // and Void.TYPE matches its Unit return.
                        setCutMatchClassNames()
                        setArgClasses()
                        setParamNames()
                        setReturnClass(Void.TYPE)
                        setInvoker(RequestStoragePermissionInvoke(), false)
                    }
                }
            }
        }
        requireNotNull(storagePermissionInvoke).proceed(null, null)
    }

    fun `requestStoragePermission$$c9c97c8bfde4be58e7d51167836c8852$$AndroidAOP`() {

    }

    fun selectImage() {
        // Android 13 has the media permissions and no longer grants the legacy write one
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Without permission the request is answered with null at once, so after granting the user
        // has to trigger the file input again.
        if (!PermissionUtils.hasPermissions(this, *permissions)) {
            cancelFileChooser()
            requestStoragePermission()
            return
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Only images are offered; CATEGORY_OPENABLE limits the choice to content that can be
        // opened as a stream.
        intent.type = "image/*"
        startActivityForResult(
            Intent.createChooser(intent, "Image Chooser"),
            fileChooserRequestCode
        )
    }

    /**
     * Stops and clears the WebView, detaches it from its parent and swaps out both clients so no
     * callback reaches the activity, then destroys it; exceptions are ignored so onDestroy still
     * completes.
     */
    fun destroyWebView() {
        binding.webView.apply {
            try {
                stopLoading()
                clearHistory()
                clearCache(true)
                clearFormData()
                clearMatches()
                clearSslPreferences()
                (parent as? ViewGroup)?.removeView(this)
                onPause()
                pauseTimers()
                webViewClient = WebViewClient()
                webChromeClient = null
                loadUrl("about:blank")
                destroy()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Null tells the page the pick was cancelled; clearing the field makes a second call do
     * nothing.
     */
    private fun cancelFileChooser() {
        fileCallback?.onReceiveValue(null)
        fileCallback = null
    }

    fun savePic() {
        // The button stays hidden until SaveResultCallback shows it again; delay suspends on the
        // main thread so the change is laid out before saveWebView runs.
        binding.ivSavePic.visibility = View.INVISIBLE
        lifecycleScope.launch {
            delay(10)
            PicSaveUtils.saveWebView(
                this@WebViewActivity, binding.webView,
                SaveResultCallback(this@WebViewActivity)
            )
        }
    }

    @Permissions(
        titleName = "保存图片到本地",
        titleAfterName = "，请选择 “全部照片和视频”",
        value = [Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    fun savePicPermissions() {
        // Lazily builds the join point that runs the permission-checked body
        if (savePicPermissionInvoke == null) {
            synchronized(this) {
                if (savePicPermissionInvoke == null) {
                    savePicPermissionInvoke = AopJoinPoint(
                        "com_melnobex_qifo_view_web_WebViewActivity\$Invoke9fb6d4954492665c54eac69864c67a10",
                        WebViewActivity::class.java,
                        "savePicPermissions",
                        "savePicPermissions\$\$c9c97c8bfde4be58e7d51167836c8852\$\$AndroidAOP",
                        false,
                        this
                    ).apply {
                        setCutMatchClassNames()
                        setArgClasses()
                        setParamNames()
                        setReturnClass(Void.TYPE)
                        setInvoker(SavePicPermissionsInvoke(), false)
                    }
                }
            }
        }
        requireNotNull(savePicPermissionInvoke).proceed(null, null)
    }

    /**
     * The permission-checked body; it runs savePic.
     */
    fun `savePicPermissions$$c9c97c8bfde4be58e7d51167836c8852$$AndroidAOP`() {
        savePic()
    }

    /**
     * Receives the save outcome, shows the save button again and shows one toast for success and
     * another for failure.
     */
    private class SaveResultCallback(
        private val activity: WebViewActivity
    ) : (Boolean, Uri?)->Unit {
        override fun invoke(saved: Boolean, uri: Uri?) {
            activity.binding.ivSavePic.visibility = View.VISIBLE
            if (saved) {
                ResourceUtils.showToast("已保存到相册")
            } else {
                ResourceUtils.showToast("当前系统版本较低，请使用系统截屏功能保存页面")
            }
        }
    }

    /**
     * Any non-OK result cancels the request; an OK result with no pending request is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (fileChooserRequestCode == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                cancelFileChooser()
                return
            }
            if (null == fileCallback) return
            // The picked content URI is turned into a file and back into a URI; if either step
            // throws, the page gets null, and the callback is cleared either way.
            val uri = data?.data
            try {
                fileCallback?.onReceiveValue(
                    arrayOf(UriUtils.file2Uri(UriUtils.uri2File(uri)))
                )
            } catch (e: Exception) {
                fileCallback?.onReceiveValue(null)
            }
            fileCallback = null
        }
    }

    override fun onDestroy() {
        // The WebView is torn down before the base class finishes destruction.
        destroyWebView()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks the WebView's history; the activity handles it only when there is
        // nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
