package com.melnobex.qifo.viewmodel

import com.asjk.common.net.data.checkData
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.net.ApiProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeTheaterViewModel : BaseEventUpViewModel() {

    /**
     * Loads one page of scripts. onResult gets the list on the main thread, or null when the load
     * failed or gave no script, so that the page keeps what it shows.
     */
    fun loadScripts(page: Int, showLoading: Boolean, onResult: (List<ScriptBean>?) -> Unit) {
        launchRequest(
            showDialog = showLoading,
            block = {
                val list = checkData(ApiProvider.getScriptList(page, PAGE_SIZE)).data
                withContext(Dispatchers.Main) { onResult(list?.takeIf { it.isNotEmpty() }) }
            },
            failureBlock = { onResult(null) },
        )
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
