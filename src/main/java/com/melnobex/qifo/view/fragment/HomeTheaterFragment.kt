/*
 * Shows a carousel of theater scripts on the home page. refreshData asks the view model for page
 * 1, copies the result into items and the adapter, sizes the indicator, then binds one entry. Each
 * indicator position change calls bindPage, which fills in the title, intro, tags and banner for
 * that entry and wires its buttons. A finished banner load extracts a color and posts it on an
 * event channel. Content stays hidden while a load runs.
 */
package com.melnobex.qifo.view.fragment

import config.ResourceUtils
import imageloader.ImageLoader
import eventbus.EventSender
import constants.BaseConstants
import viewext.clickWithDebounce

import android.os.Build
import android.view.View

import com.asjk.base.AppContextHolder
import com.asjk.common.basic.BaseAppBVMFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.melnobex.qifo.R
import com.melnobex.qifo.databinding.FragmentHomeTheaterBinding
import com.melnobex.qifo.exts.addListener
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.utils.ARouterUtils
import com.melnobex.qifo.utils.ColorUtil
import com.melnobex.qifo.view.MainActivity
import com.melnobex.qifo.view.adapter.TheaterThumbAdapter
import com.melnobex.qifo.viewmodel.HomeTheaterViewModel
import com.melnobex.qifo.widget.SimpleFlexHelper

class HomeTheaterFragment : BaseAppBVMFragment<MainActivity, FragmentHomeTheaterBinding, HomeTheaterViewModel>(
    FragmentHomeTheaterBinding::inflate
) {

    /**
     * One list is shared by the adapter, the indicator and bindPage, and it is refilled in place,
     * so bindPage always indexes the latest load.
     */
    private val items = mutableListOf<ScriptBean>()
    private val adapter by lazy {
        TheaterThumbAdapter(requireContext())
    }

    /**
     * Computed once per fragment and passed to getBannerUrl to choose which banner URL to load.
     */
    private val isSdk28Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    private val flexHelper by lazy {
        SimpleFlexHelper(AppContextHolder.context)
    }

    override fun loadData() {
        refreshData(true)
    }

    override fun observeEvents() {
        // Any post on this channel reloads without the loading indicator, because isLoading
        // defaults to false.
        EventSender.of<Any>(BaseConstants.base_url_refresh).observe(this) {
            refreshData()
        }
    }

    override fun initView() {
        binding?.bannerImage?.setShowMask(true)
        hideContent()
        binding?.refreshLayout?.apply {
            setRefreshHeader(ClassicsHeader(context))
            setEnableLoadMore(false)
            setOnRefreshListener {
                refreshData()
            }
        }

        binding?.indicator?.apply {
            this.adapter = this@HomeTheaterFragment.adapter
            // The indicator calls bindPage with its raw position on every page change.
            addOnPositionChangeListener(::bindPage)
        }
    }

    private fun bindPage(globalPos: Int) {
        val binding = binding ?: return

        if (items.isEmpty()) return

        // Map the indicator's unbounded position onto the list
        val idx = ((globalPos % items.size) + items.size) % items.size
        // idx stays within 0 until size even for negative positions. With 3 items, -1 gives ((-1 %
        // 3) + 3) % 3 = 2, and 5 also gives 2.
        val data = items[idx]

        binding.titleText.text = data.titleName
        binding.introText.reset()
        binding.introText.setText(data.intro, binding.toggleAnchor)
        flexHelper.setFlexItem(binding.flexboxLayout, data)

        val url = data.getBannerUrl(isSdk28Plus)
        // Listeners are set again on every bind, so each click uses the entry currently shown.
        binding.scriptButton.clickWithDebounce {
            ARouterUtils.openScriptDetail(data.id, data.img_url, data)
        }
        binding.titleText.clickWithDebounce {
            ARouterUtils.openScriptDetail(data.id, data.img_url, data)
        }

        binding.chatButton.clickWithDebounce {
            ResourceUtils.showToast("聊天")
        }
        binding.introText.bindScrollView(binding.scrollView)

        binding.toggleAnchor.clickWithDebounce {
            // Forwards the click to the iv_btn view inside introText, if that view exists.
            binding.introText.findViewById<View>(R.id.iv_btn)?.performClick()
        }

        // The current drawable serves as the placeholder and animation is off, so the old banner
        // stays until the new one arrives. The color key hashes the URL, or an empty string when
        // it is null.
        ImageLoader.with(binding.bannerImage).load(url)
            .dontAnimate()
            .placeholder(binding.bannerImage.drawable)
            .addListener({
                val colorKey = ColorUtil.hashUrl(url ?: "")
                ColorUtil.extractColorFromDrawableAsync(it!!, colorKey) { newColor ->
                    EventSender.of<Pair<Int, Int>>(BaseConstants.home_page_color_changed).post(Pair(0, newColor))
                }
            }).into(binding.bannerImage)
    }

    override fun createViewModel(): HomeTheaterViewModel {
        return HomeTheaterViewModel()
    }

    private fun hideContent() {
        binding?.apply {
            bannerImage.visibility = View.INVISIBLE
            scrollView.visibility = View.INVISIBLE
            chatButton.visibility = View.INVISIBLE
            toggleAnchor.visibility = View.INVISIBLE
            indicator.visibility = View.INVISIBLE
        }
    }

    private fun showContent() {
        binding?.apply {
            bannerImage.visibility = View.VISIBLE
            scrollView.visibility = View.VISIBLE
            chatButton.visibility = View.VISIBLE
            toggleAnchor.visibility = View.VISIBLE
            indicator.visibility = View.VISIBLE
        }
    }

    /**
     * isLoading is true only for the first load from loadData.
     */
    private fun refreshData(isLoading: Boolean = false) {
        hideContent()
        // A null result keeps the previous items and shows them again; the refresh layout is
        // shown again only if nothing was ever loaded.
        viewModel?.loadScripts(1, showLoading = isLoading) {
            if (it != null) {
                items.clear()
                items.addAll(it)
                adapter.setData(items)
                // The indicator is sized before bindPage(2). Position 2 maps to index 0 when there
                // are 1 or 2 items.
                binding?.indicator?.create(items.size)
                if (items.isNotEmpty()) {
                    showContent()
                    bindPage(2)
                }
                // This also runs when the result is non-null but empty, which leaves both the
                // content and the refresh layout hidden.
                binding?.refreshLayout?.visibility = View.INVISIBLE
            } else if (items.isEmpty()) {
                binding?.refreshLayout?.visibility = View.VISIBLE
            } else {
                showContent()
            }
            // Runs in every branch to end the pull-to-refresh state.
            binding?.refreshLayout?.finishRefresh()
        }
    }

    override fun onDestroyView() {
        // After the view is rebuilt, a null first result shows the refresh layout instead of stale
        // entries.
        items.clear()
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = HomeTheaterFragment()
    }
}
