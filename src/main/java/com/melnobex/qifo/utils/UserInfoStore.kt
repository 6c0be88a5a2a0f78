package com.melnobex.qifo.utils

import androidx.lifecycle.MutableLiveData
import com.asjk.base.bean.UserInfo

/** Publishes the current user's info to the screens; null means no user. */
object UserInfoStore {
    val userInfo = MutableLiveData<UserInfo?>()

    fun updateUserInfo(info: UserInfo?) {
        userInfo.postValue(info)
    }
}
