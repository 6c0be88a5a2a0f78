package com.melnobex.qifo.view.web

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.asjk.common.basic.BaseViewModel
import com.melnobex.qifo.BaseAppBVMActivity

/**
 * A web screen whose WebView follows the screen: paused, resumed and destroyed with it. Once the
 * page has started a payment app, the screen closes itself when the user comes back to it.
 * onCreate runs createViewModel, onCreateActivity, initView, then observeEvents.
 */
abstract class AutoDestroyActivity<VB : ViewBinding, VM : BaseViewModel>(
    inflate: (LayoutInflater) -> VB
) : BaseAppBVMActivity<VB, VM>(inflate) {

    private var payAppLaunched = false

    abstract fun initView()

    open fun onCreateActivity(savedInstanceState: Bundle?) {}

    open fun observeEvents() {}

    abstract fun pauseWebView()

    abstract fun resumeWebView()

    abstract fun destroyWebView()

    /** The page started a payment app: leave when the user returns from it. */
    fun onPayAppLaunched() {
        payAppLaunched = true
    }

    final override fun initView(savedInstanceState: Bundle?) {
        onCreateActivity(savedInstanceState)
        initView()
    }

    final override fun initData() = observeEvents()

    final override fun setupListeners() {}

    override fun onResume() {
        super.onResume()
        resumeWebView()
    }

    override fun onPause() {
        pauseWebView()
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        if (payAppLaunched) finish()
    }

    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
    }
}
