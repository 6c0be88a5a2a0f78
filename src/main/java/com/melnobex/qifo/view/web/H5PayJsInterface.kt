package com.melnobex.qifo.view.web

import config.AppConfig

import permission.PermissionUtils

import android.webkit.JavascriptInterface

import com.asjk.base.AppContextHolder
import com.asjk.common.net.interceptor.HttpConfig
import com.blankj.utilcode.util.AppUtils
import com.melnobex.qifo.utils.ChannelUtils

class H5PayJsInterface(activity: H5PayActivity) {
    private var mActivity: H5PayActivity? = activity

    @get:JavascriptInterface
    val header: String
        /**
         * 获取请求头
         */
        get() {
            if (mActivity?.isOnOpenedOrigin() != true) return ""
            return HttpConfig.header
        }


    @get:JavascriptInterface
    val userToken: String
        /**
         * 获取token
         */
        get() {
            if (mActivity?.isOnOpenedOrigin() != true) return ""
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
