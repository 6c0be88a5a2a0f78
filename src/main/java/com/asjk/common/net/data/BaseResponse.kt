package com.asjk.common.net.data

import exception.FailureException
import exception.NoticeException
import exception.WarningException

/** The envelope of every answer of the app's server: a code, a message and the data. */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
)

const val CODE_SUCCESS = 200

/**
 * Passes a successful response; any other becomes the exception that fits its code: the session
 * is refused (401, 403) as a warning, another request error (4xx) as a notice for the user, and
 * anything else as a failure.
 */
fun <T> checkData(response: BaseResponse<T>): BaseResponse<T> {
    if (response.code == CODE_SUCCESS) return response
    val message = response.msg ?: "code ${response.code}"
    throw when (response.code) {
        401, 403 -> WarningException(message)
        in 400..499 -> NoticeException(message)
        else -> FailureException(message)
    }
}
