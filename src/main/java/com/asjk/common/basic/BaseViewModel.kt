package com.asjk.common.basic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    /** True while a request that asked for the loading dialog is running. */
    val loading = MutableLiveData(false)
}
