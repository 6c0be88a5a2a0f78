/*
 * Hosts three child pages in a ViewPager2 whose swiping is turned off, so the page changes only
 * through the three tab icons. initListeners fills the child list and posts bindViewPager, which
 * sets the adapter, the page-change callback and the tab clicks. Page colours come from an event
 * bus keyed by position and are kept in pageColors. When page 0 is selected and has a colour, a
 * top-to-bottom gradient is shown. The colour's brightness then sets isDarkColor, which picks
 * white or black tab icons and the status-bar font. Pages 1 and 2 always clear the gradient.
 */
package com.melnobex.qifo.view.fragment

import viewext.clickWithDebounce
import eventbus.EventSender
import constants.EventKeys
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.asjk.common.R as CommonR
import com.asjk.common.basic.BaseAppBVMFragment
import com.asjk.common.other.TabFragmentStateAdapter
import com.asjk.resource.R as ResourceR
import com.gyf.immersionbar.ImmersionBar
import com.melnobex.qifo.databinding.FragmentHomeBinding
import com.melnobex.qifo.utils.ARouterUtils
import com.melnobex.qifo.view.MainActivity
import com.melnobex.qifo.viewmodel.HomeViewModel

/**
 * 首页 Fragment（三Tab：推荐 / 咨询 / 模拟器）
 */
@Route(path = "/fragment/HomeFragment")
class HomeFragment : BaseAppBVMFragment<MainActivity, FragmentHomeBinding, HomeViewModel>(
    FragmentHomeBinding::inflate
), HomeFragmentLifecycle {

    /**
     * Null until the binding exists, so callers must handle a missing pager.
     */
    override val viewPager: ViewPager2? get() = binding?.viewPager

    /**
     * Set by onPageSelected. onPageColorChanged compares against it to decide whether an incoming
     * colour is shown now.
     */
    private var currentPage = 0
    private val fragments = mutableListOf<Fragment>()
    /**
     * Stores the latest colour per page position even while that page is hidden, so returning to
     * the page reapplies it.
     */
    private val pageColors = mutableMapOf<Int, Int>()
    /**
     * True only after applyGradientBackground sees a dark colour. It selects the white icon set.
     */
    private var isDarkColor = false

    companion object {
        fun newInstance() = HomeFragment()
    }

    // Tab 图标配置（浅色/深色模式）
    private val blackTitleIcons = listOf(
        ResourceR.mipmap.home_tittle_black01 to ResourceR.mipmap.home_tittle_black05,
        ResourceR.mipmap.home_tittle_black02 to ResourceR.mipmap.home_tittle_black06,
        ResourceR.mipmap.home_tittle_black03 to ResourceR.mipmap.home_tittle_black07
    )
    /**
     * Each pair is (selected icon, normal icon), indexed by tab position 0 to 2 in updateTabIcons.
     */
    private val whiteTitleIcons = listOf(
        ResourceR.mipmap.home_tittle_white01 to ResourceR.mipmap.home_tittle_white05,
        ResourceR.mipmap.home_tittle_white02 to ResourceR.mipmap.home_tittle_white06,
        ResourceR.mipmap.home_tittle_white03 to ResourceR.mipmap.home_tittle_white07
    )

    override fun onLazyInit() {
    }

    override fun observeEvents() = observeHomePageColor()

    override fun observeHomePageColor() {
        // The payload is cast to a (position, colour) pair and observed with this fragment as the
        // lifecycle owner.
        EventSender.get(EventKeys.home_page_color_changed)
            .observe(this) {
                // 事件内容为 (页面位置, 颜色)
                val pair = it as Pair<Int, Int>
                onPageColorChanged(pair.first, pair.second)
            }
    }

    // ── 事件监听 ──────────────────────────────────────────────────────────

    override fun initListeners() {
        // 悬浮图标点击
        binding?.floatingIcon?.clickWithDebounce {
            // The debounce wrapper filters repeated taps before the floating entry opens.
            ARouterUtils.openFloatingEntry()
        }

        setupViewPagerAndTabs()
    }

    /** 切换子 Fragment 页面（不带动画） */
    private fun setChildPage(index: Int) {
        binding?.viewPager?.setCurrentItem(index, false)
    }

    override fun createViewModel() = HomeViewModel()

    // ── ViewPager 初始化 ──────────────────────────────────────────────────

    private fun setupViewPagerAndTabs() {
        // Skips setup when the fragment is no longer attached to its host.
        if (!isAdded || isDetached) return

        // 添加三个子 Fragment
        fragments.clear()
        // The order of insertion fixes positions 0, 1 and 2, which the tab clicks, the icon pairs
        // and the pageColors keys all rely on.
        fragments.add(HomeTheaterFragment.newInstance())
        fragments.add(HomeChatFragment.newInstance())
        fragments.add(HomeSimulatorFragment.newInstance())

        // 在 post 中配置 ViewPager
        binding?.viewPager?.post { bindViewPager() }
    }

    private fun bindViewPager() {
        // The binding runs later from the pager's queue, so the attachment and finishing checks
        // are repeated here.
        if (!isAdded || isDetached || activity == null || requireActivity().isFinishing) return

        // Keeps one neighbouring page alive. With user input off, only setChildPage changes the
        // page.
        binding?.viewPager?.offscreenPageLimit = 1
        binding?.viewPager?.isUserInputEnabled = false

        // An IllegalStateException is printed, and every step after the failing call is skipped.
        try {
            activity?.let {
                binding?.viewPager?.adapter = TabFragmentStateAdapter(it, fragments)
            }

            // 页面切换监听器
            binding?.viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPage = position
                    updateTabIcons(position)

                    // 处理页面色彩变化
                    val color = pageColors[position]
                    // For example, position 0 with a stored colour shows the gradient. Position 1
                    // or 2, or position 0 with no colour yet, hides it and resets to black icons
                    // and dark status-bar font.
                    if (position != 1 && position != 2 && color != null) {
                        applyGradientBackground(color)
                    } else if (position == 1 || position == 2) {
                        // 咨询和模拟器页面不使用渐变背景
                        isDarkColor = false
                        binding?.gradientBackground?.visibility = View.GONE
                        refreshCurrentPageStyle()
                        setStatusBarDarkFont(false)
                    } else {
                        // Position 0 with no colour received yet gets the same reset as pages 1
                        // and 2.
                        isDarkColor = false
                        binding?.gradientBackground?.visibility = View.GONE
                        refreshCurrentPageStyle()
                        setStatusBarDarkFont(false)
                    }
                }
            })

            // Tab 点击事件
            binding?.tab0Icon?.setOnClickListener {
                setChildPage(0)
            }
            binding?.tab1Icon?.setOnClickListener {
                setChildPage(1)
            }
            binding?.tab2Icon?.setOnClickListener {
                setChildPage(2)
            }

            // 隐藏元素
            binding?.needDomainView?.visibility = View.GONE
            binding?.bottomShadow?.visibility = View.GONE

            // 初始 Tab 图标状态
            updateTabIcons(currentPage)

            // 设置初始页面（不带动画）
            setChildPage(currentPage)

        } catch (e: IllegalStateException) {
            // The exception is only logged, so the pager may be left partly configured.
            e.printStackTrace()
        }
    }

    // ── 页面色彩变化回调 ──────────────────────────────────────────────────

    private fun onPageColorChanged(position: Int, color: Int) {
        // The colour is stored first and then applied only if that page is on screen.
        pageColors[position] = color
        if (position == currentPage) {
            applyGradientBackground(color)
        }
    }

    private fun applyGradientBackground(color: Int) {
        // Blends the page colour at the top into the common f9f9f9 colour at the bottom.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(color, ContextCompat.getColor(requireContext(), CommonR.color.common_color_f9f9f9))
        )
        binding?.gradientBackground?.let {
            it.background = gradientDrawable
            it.visibility = View.VISIBLE
        }

        // isDarkColor must be set before the refresh so that the icons use the matching set.
        isDarkColor = isColorDark(color)
        refreshCurrentPageStyle()
        setStatusBarDarkFont(isDarkColor)
    }

    private fun refreshCurrentPageStyle() {
        updateTabIcons(currentPage)
    }

    private fun isColorDark(color: Int): Boolean {
        // Alpha is ignored; only the three 8-bit RGB channels are read.
        val red = (color shr 16) and 0xFF
        val green = (color shr 8) and 0xFF
        val blue = color and 0xFF
        // Weighted luma with integer division. For example, 0xFF336699 gives r=51, g=102, b=153,
        // so (15249+59874+17442)/1000 = 92, which is below 128 and counts as dark.
        val brightness = (red * 299 + green * 587 + blue * 114) / 1000
        return brightness < 128
    }

    private fun setStatusBarDarkFont(isDarkColor: Boolean) {
        (activity as? MainActivity)?.let {
            // A dark background asks for a light status-bar font, hence the negation.
            ImmersionBar.with(it)
                .statusBarDarkFont(!isDarkColor)
                .init()
        }
    }

    private fun updateTabIcons(selectedIndex: Int) {
        // The icon set is chosen from the current colour state, not from the index.
        val tabList = if (isDarkColor) whiteTitleIcons else blackTitleIcons
        val items = listOf(
            binding?.tab0Icon to binding?.tab0Indicator,
            binding?.tab1Icon to binding?.tab1Indicator,
            binding?.tab2Icon to binding?.tab2Indicator
        )
        items.forEachIndexed { i, (icon, indicator) ->
            val (selectedIconRes, normalIcon) = tabList[i]
            icon?.setImageResource(if (i == selectedIndex) selectedIconRes else normalIcon)
            // INVISIBLE rather than GONE keeps each indicator's space, so the tab layout does not
            // shift.
            indicator?.visibility = if (i == selectedIndex) View.VISIBLE else View.INVISIBLE
        }
    }
}
