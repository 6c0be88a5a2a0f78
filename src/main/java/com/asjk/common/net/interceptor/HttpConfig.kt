package com.asjk.common.net.interceptor

import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import config.AppConfig
import okhttp3.Interceptor

/**
 * The common request headers. The client sends each with every call, and the web pages read them
 * all at once as [header].
 */
object HttpConfig {

    private fun headers(): Map<String, String> = mapOf(
        "platform" to "android",
        "version" to AppUtils.getAppVersionName(),
        "token" to (AppConfig.getUserInfo()?.token ?: ""),
    )

    /** The headers as a JSON object. */
    val header: String
        get() = Gson().toJson(headers())

    val interceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
        headers().forEach { (name, value) -> request.header(name, value) }
        chain.proceed(request.build())
    }
}
