/*
 * Gives fragments a shared lifecycle. onCreateView inflates the binding through the constructor's
 * inflate function, onViewCreated ties the view model's loading flag to a dialog before the hooks
 * run, and onDestroyView drops the dialog and the binding. The view model outlives a recreated
 * view, while the binding and the dialog belong to one view only.
 */
package com.asjk.common.basic

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * A fragment bound to its layout and view model. The hooks run in this order once the view
 * exists: createViewModel, initView, initListeners, observeEvents, loadData; onLazyInit runs at
 * the first resume. While the view model's loading state is on, a loading dialog shows.
 */
abstract class BaseAppBVMFragment<A : FragmentActivity, VB : ViewBinding, VM : BaseViewModel>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    var binding: VB? = null
        private set
    var viewModel: VM? = null
        private set
    private var lazyInitDone = false
    private var loadingDialog: Dialog? = null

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
        // The view model is built only while the field is null, so a view recreated from the back
        // stack keeps the same instance.
        if (viewModel == null) viewModel = createViewModel()
        // Observed with viewLifecycleOwner so the observer goes away with the view; each new view
        // adds its own.
        viewModel?.loading?.observe(viewLifecycleOwner) { showLoading(it) }
        initView()
        initListeners()
        observeEvents()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // The flag lives on the fragment, not the view, so onLazyInit runs once per instance even
        // when the view is rebuilt.
        if (!lazyInitDone) {
            lazyInitDone = true
            onLazyInit()
        }
    }

    private fun showLoading(show: Boolean) {
        // Hiding only dismisses; the dialog is kept for the next show.
        if (!show) return run { loadingDialog?.dismiss() }
        // Built at the first show as a non-cancellable spinner dialog, so the user cannot close it
        // while loading runs.
        val dialog = loadingDialog ?: Dialog(requireContext()).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
        loadingDialog = dialog
        dialog.show()
    }

    override fun onDestroyView() {
        // The dialog uses this view's context, so it is dismissed and dropped here, and the next
        // view builds a fresh one.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
        binding = null
    }
}
