/*
 * Checks that the app boots with its context holder, Hawk storage and ARouter ready, then launches
 * home and finds three tabs, each showing a visible icon with a drawable.
 */
package com.melnobex.qifo

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.asjk.base.AppContextHolder
import com.melnobex.qifo.view.fragment.HomeFragment
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherStartsTheAppAndShowsHomeWithItsThreeTabs() {
        val server = startServer()
        val app = RuntimeEnvironment.getApplication()
        // Under Robolectric the instance is TestQifoApplication, a subclass, so the is-check
        // holds.
        assertTrue(app is QifoApplication)
        assertSame(app, AppContextHolder.context)
        // A put and get round trip shows that Hawk was set up at start.
        Hawk.put("probe", 7)
        assertEquals(7, Hawk.get<Int>("probe"))
        assertTrue(ARouter.getInstance().build("/fragment/HomeFragment").navigation() is HomeFragment)

        val (_, home) = launchHome()
        assertEquals(3, home.viewPager!!.adapter!!.itemCount)
        val binding = home.binding!!
        for (icon in listOf(binding.tab0Icon, binding.tab1Icon, binding.tab2Icon)) {
            assertEquals(View.VISIBLE, icon.visibility)
            assertNotNull(icon.drawable)
        }
        server.stop()
    }
}
