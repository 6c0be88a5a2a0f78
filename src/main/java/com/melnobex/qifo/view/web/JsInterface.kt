/*
 * Exposes app data and actions to page JavaScript as the AndroidWebView bridge. The request header
 * and user token go only to pages that pass the origin check, while channel, version and the close
 * and permission calls answer any page. isSameOrigin compares two URLs by scheme, host and port.
 */
package com.melnobex.qifo.view.web

import config.AppConfig

import permission.PermissionUtils

import android.app.Activity
import android.net.Uri
import android.webkit.JavascriptInterface

import com.asjk.base.AppContextHolder
import com.asjk.common.net.interceptor.HttpConfig
import com.blankj.utilcode.util.AppUtils
import com.melnobex.qifo.utils.ChannelUtils

/** The web screens' bridge; [isOnOpenedOrigin] tells whether the page shown may have the token. */
class JsInterface(activity: Activity, private val isOnOpenedOrigin: () -> Boolean) {
    private var mActivity: Activity? = activity

    @get:JavascriptInterface
    val header: String
        /**
         * 获取请求头
         */
        get() {
            // Pages on another origin get an empty string rather than the header.
            if (!isOnOpenedOrigin()) return ""
            return HttpConfig.header
        }


    @get:JavascriptInterface
    val userToken: String
        /**
         * 获取token
         */
        get() {
            if (!isOnOpenedOrigin()) return ""
            return AppConfig.getUserInfo()?.token ?: ""

        }

    @get:JavascriptInterface
    val channel: String
        /**
         * 获取channel
         */
        get() {
            return ChannelUtils.getChannel(AppContextHolder.context)
        }

    @get:JavascriptInterface
    val version: String
        /**
         * 获取版本号
         */
        get() {
            return AppUtils.getAppVersionName()
        }

    /**
     * getClose and finishActivity both finish the held activity.
     */
    @JavascriptInterface
    fun getClose() {
        mActivity?.finish()
    }

    @JavascriptInterface
    fun setSCPermission() {
        mActivity?.let {
            PermissionUtils.requestSCPermission(it)
        }
    }

    @JavascriptInterface
    fun finishActivity() {
        mActivity?.finish()
    }
}

/** Whether [pageUrl] has the scheme, host and port of [openedUrl]. */
fun isSameOrigin(openedUrl: String, pageUrl: String): Boolean {
    val opened = Uri.parse(openedUrl)
    val page = Uri.parse(pageUrl)
    // Scheme and host compare ignoring case, and ports must match exactly, with -1 for an unset
    // port: an opened URL without a port and a page URL with an explicit port 443 differ, since -1
    // is not 443. An opened URL with no host, such as an empty one, never matches.
    return opened.host != null && opened.scheme.equals(page.scheme, true) &&
        opened.host.equals(page.host, true) && opened.port == page.port
}
