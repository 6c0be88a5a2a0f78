package com.melnobex.qifo.viewmodel

import androidx.lifecycle.viewModelScope
import com.asjk.common.basic.BaseViewModel
import config.showToast
import exception.BaseException
import exception.FailureException
import exception.NoticeException
import exception.WarningException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/** A view model whose requests report their errors up to the user. */
open class BaseEventUpViewModel : BaseViewModel() {

    /**
     * Runs [block] off the main thread, with the loading state on while [showDialog] asks for it.
     * A failure goes to [failureBlock] when one is given; otherwise it is dealt with by its type.
     */
    fun launchRequest(
        showDialog: Boolean = false,
        block: suspend () -> Unit,
        failureBlock: ((Throwable) -> Unit)? = null,
    ) {
        viewModelScope.launch {
            if (showDialog) loading.value = true
            try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: Exception) {
                if (failureBlock != null) failureBlock(e) else onRequestError(e)
            } finally {
                if (showDialog) loading.value = false
            }
        }
    }

    private fun onRequestError(e: Exception) {
        when (e) {
            is NoticeException -> e.message.showToast()
            is WarningException -> {
                Logger.error("request warning: ${e.message}")
                e.message.showToast()
            }
            is FailureException -> Logger.error("request failed: ${e.message}")
            else -> {
                Logger.error("request error: $e")
                "网络异常，请稍后重试".showToast()
            }
        }
    }
}
