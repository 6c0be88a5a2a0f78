/*
 * Loads home-screen data through ApiProvider inside launchRequest, passing each response through
 * checkData before using it. Script pages reach the UI through LiveData or a callback. The domain
 * list, intimacy config and user info are pushed into AppConfig, IntimacyConfigManager and
 * UserInfoStore. If the user-info request fails, the copy cached in AppConfig is used instead.
 */
package com.melnobex.qifo.viewmodel

import config.AppConfig
import androidx.lifecycle.MutableLiveData
import com.asjk.common.net.data.checkData
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.net.ApiProvider
import com.melnobex.qifo.utils.UserInfoStore
import com.melnobex.qifo.utils.manager.IntimacyConfigManager

class HomeViewModel : BaseEventUpViewModel() {

    /**
     * getHomeMaterialList reads nowPage and pageSize but never advances them, so callers must set
     * the page before each call.
     */
    var nowPage = 1
    var scriptBeanList = MutableLiveData<List<ScriptBean>>()
    var getHomeScriptListSuccess = MutableLiveData<Boolean>()
    var pageSize = 10
    var refresh = true

    var needDomainList = true

    /**
     * 加载首页脚本列表
     */
    fun getHomeMaterialList() {
        launchRequest(
            block = {
                val result = checkData(ApiProvider.getScriptList(nowPage, pageSize))
                scriptBeanList.postValue(result.data)
                getHomeScriptListSuccess.postValue(true)
            }
        )
    }

    /**
     * Leaves nowPage, pageSize and the LiveData untouched. The response data goes straight to
     * onResult, which may receive null.
     */
    fun loadScriptPage(page: Int, customPageSize: Int, onResult: (List<ScriptBean>?) -> Unit) {
        launchRequest(
            block = {
                val result = checkData(ApiProvider.getScriptList(page, customPageSize)) // 使用传入的pageSize
                onResult(result.data)
            }
        )
    }

    fun getDomainList() {
        // needDomainList only turns false once a non-null list is stored, so a failed or empty
        // response lets the next call try again.
        if (!needDomainList) return
        launchRequest(
            block = {
                val result = checkData(ApiProvider.getDomainList())
                result.data?.let {
                    AppConfig.setDomains(it)
                    needDomainList = false
                }
            },
        )
    }

    /**
     * 上报请求失败的域名
     */
    fun postDomainFail(list: List<String>) {
        launchRequest(
            block = {
                val failedDomains = list.joinToString(",")
                checkData(ApiProvider.reportDomainFail(failedDomains))
            }
        )
    }

    fun getIntimacyConfig() {
        launchRequest(
            block = {
                val result = checkData(ApiProvider.getIntimacyConfig())
                IntimacyConfigManager.updateConfig(
                    levelConfig = result.data?.level,
                    stageConfig = result.data?.stage
                )
            }
        )
    }

    fun getUserInfo() {
        // Without a stored token, the user info is cleared and no request is made.
        if (AppConfig.getUserInfo()?.token.isNullOrEmpty()) {
            UserInfoStore.updateUserInfo(null)
            return
        }
        launchRequest(
            showDialog = true,
            block = {
                val result = checkData(ApiProvider.getUserInfo())
                result.data?.let { UserInfoStore.updateUserInfo(it) }
            },
            failureBlock = UserInfoErrorHandler
        )
    }

    /**
     * If no user info is cached in AppConfig, UserInfoStore keeps whatever it held before the
     * failure.
     */
    private object UserInfoErrorHandler : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            //首页获取用户信息失败，尝试使用缓存数据
            AppConfig.getUserInfo()?.let {
                UserInfoStore.updateUserInfo(it)
            }
        }
    }
}
