package com.asjk.base.bean

/**
 * The signed-in user as the server gives it; the token authorises every later call.
 */
data class UserInfo(
    val token: String? = null,
    val nickname: String? = null,
)
