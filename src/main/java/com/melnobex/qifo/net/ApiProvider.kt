package com.melnobex.qifo.net

import com.asjk.base.AppContextHolder
import com.asjk.base.bean.UserInfo
import com.asjk.common.net.RetrofitClient
import com.asjk.common.net.data.BaseResponse
import com.melnobex.qifo.model.ScriptBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The intimacy levels and stages: name to the intimacy points it starts at. */
data class IntimacyConfig(
    val level: Map<String, Int>? = null,
    val stage: Map<String, Int>? = null,
)

/** The app server's endpoints. */
interface ApiService {
    @GET("script/list")
    suspend fun getScriptList(@Query("page") page: Int, @Query("size") size: Int): BaseResponse<List<ScriptBean>>

    @GET("domain/list")
    suspend fun getDomainList(): BaseResponse<List<String>>

    @FormUrlEncoded
    @POST("domain/fail")
    suspend fun reportDomainFail(@Field("domains") domains: String): BaseResponse<Any>

    @GET("intimacy/config")
    suspend fun getIntimacyConfig(): BaseResponse<IntimacyConfig>

    @GET("user/info")
    suspend fun getUserInfo(): BaseResponse<UserInfo>
}

/** The app's calls to its server, on the Retrofit in force (the request URL of AppConfig). */
object ApiProvider {
    private val api: ApiService
        get() = RetrofitClient.getInstance(AppContextHolder.context).create(ApiService::class.java)

    suspend fun getScriptList(page: Int, size: Int) = api.getScriptList(page, size)

    suspend fun getDomainList() = api.getDomainList()

    suspend fun reportDomainFail(domains: String) = api.reportDomainFail(domains)

    suspend fun getIntimacyConfig() = api.getIntimacyConfig()

    suspend fun getUserInfo() = api.getUserInfo()
}
