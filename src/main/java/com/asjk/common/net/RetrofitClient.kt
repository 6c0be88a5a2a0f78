package com.asjk.common.net

import android.content.Context
import com.asjk.common.net.interceptor.HttpConfig
import config.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Keeps the app's Retrofit, built on AppConfig's request URL; clearAllRetrofit drops it so that
 * the next call is built on the URL then in force.
 */
class RetrofitClient private constructor() {

    private var retrofit: Retrofit? = null
    private val okHttpClient by lazy { OkHttpClient.Builder().addInterceptor(HttpConfig.interceptor).build() }

    @Synchronized
    fun <T> create(service: Class<T>): T {
        val current = retrofit ?: Retrofit.Builder()
            .baseUrl(AppConfig.getRequestUrl().trimEnd('/') + "/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
        return current.create(service)
    }

    @Synchronized
    fun clearAllRetrofit() {
        retrofit = null
    }

    companion object {
        private val instance = RetrofitClient()

        fun getInstance(context: Context): RetrofitClient = instance
    }
}
