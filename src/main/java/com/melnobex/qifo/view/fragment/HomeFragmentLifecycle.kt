package com.melnobex.qifo.view.fragment

import androidx.viewpager2.widget.ViewPager2

/** What the home page offers its pages: its pager, and the page colour it observes. */
interface HomeFragmentLifecycle {
    val viewPager: ViewPager2?

    fun observeHomePageColor()
}
