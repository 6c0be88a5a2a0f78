/*
 * Gives activities a shared onCreate: the binding is inflated and set as content, and the intent's
 * extras are kept in bundle before any hook runs.
 */
package com.melnobex.qifo

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.asjk.common.basic.BaseViewModel

/**
 * An activity bound to its layout and view model. onCreate runs createViewModel, then
 * initView(savedInstanceState), initData and setupListeners.
 */
abstract class BaseAppBVMActivity<VB : ViewBinding, VM : BaseViewModel>(
    private val inflate: (LayoutInflater) -> VB
) : AppCompatActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    var bundle: Bundle? = null

    abstract fun createViewModel(): VM

    abstract fun initData()

    abstract fun setupListeners()

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        // Taken before the hooks, so initView and initData can read bundle; it stays null when the
        // intent has no extras.
        bundle = intent.extras
        viewModel = createViewModel()
        initView(savedInstanceState)
        initData()
        setupListeners()
    }
}
