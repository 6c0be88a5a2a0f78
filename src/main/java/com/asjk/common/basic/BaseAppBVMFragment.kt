package com.asjk.common.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * A fragment bound to its layout and view model. The hooks run in this order once the view
 * exists: createViewModel, initView, initListeners, observeEvents, loadData; onLazyInit runs at
 * the first resume.
 */
abstract class BaseAppBVMFragment<A : FragmentActivity, VB : ViewBinding, VM : BaseViewModel>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    var binding: VB? = null
        private set
    var viewModel: VM? = null
        private set
    private var lazyInitDone = false

    abstract fun createViewModel(): VM

    open fun initView() {}

    open fun initListeners() {}

    open fun observeEvents() {}

    open fun loadData() {}

    open fun onLazyInit() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewModel == null) viewModel = createViewModel()
        initView()
        initListeners()
        observeEvents()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        if (!lazyInitDone) {
            lazyInitDone = true
            onLazyInit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
