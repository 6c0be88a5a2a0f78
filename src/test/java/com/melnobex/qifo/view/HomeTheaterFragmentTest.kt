/*
 * Tests the theater page inside the home pager against the loopback server's script list. theater
 * launches the home and waits until its HomeTheaterFragment has a binding. The tests then move the
 * indicator, click the buttons, and watch which of the banner content and the pull-to-refresh
 * layout is visible as loads succeed, come back empty or fail. Each test starts its own server;
 * the third swaps servers to make later loads empty, full or failing.
 */
package com.melnobex.qifo.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.melnobex.qifo.R
import com.melnobex.qifo.idleUntil
import com.melnobex.qifo.launchHome
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.startServer
import com.melnobex.qifo.view.fragment.HomeFragment
import com.melnobex.qifo.view.fragment.HomeTheaterFragment
import com.scwang.smart.refresh.layout.constant.RefreshState
import constants.BaseConstants
import eventbus.EventSender
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTheaterFragmentTest {

    private fun theater(): HomeTheaterFragment {
        // the home pager's fragments live in the activity's fragment manager
        val fragments = launchHome().first.supportFragmentManager
        // single() fails the test if the manager holds no theater fragment or more than one once
        // the wait ends.
        idleUntil { fragments.fragments.any { it is HomeTheaterFragment && it.binding != null } }
        return fragments.fragments.filterIsInstance<HomeTheaterFragment>().single()
    }

    /**
     * Advances the paused main looper by 600 ms of virtual time so that delayed UI work can run.
     */
    private fun waitSeconds() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    @Test
    fun theaterShowsTheFocusedScriptAndOpensIt() {
        val server = startServer()
        val b = theater().binding!!
        idleUntil { b.titleText.text.isNotEmpty() }
        // the indicator starts on position 2
        assertEquals("沙海遗城", b.titleText.text.toString())
        // Each tag of the focused script is one TextView child of the flexbox.
        assertEquals(listOf("冒险", "解谜", "单人"), (0 until b.flexboxLayout.childCount).map { (b.flexboxLayout.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.VISIBLE, b.bannerImage.visibility)
        // With data loaded, the banner shows and the refresh layout is hidden; the empty case
        // below expects the reverse.
        assertEquals(View.INVISIBLE, b.refreshLayout.visibility)
        // the banner's colour reaches the home page
        val home = (b.root.context as MainActivity).supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { home.binding!!.gradientBackground.visibility == View.VISIBLE }

        // Moving the focus updates the title at once, without idling.
        b.indicator.setSelectedPosition(3, animate = false)
        assertEquals("霓虹追凶", b.titleText.text.toString())
        b.scriptButton.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.peekNextStartedActivity() != null }
        val started = app.nextStartedActivity
        assertEquals(ScriptDetailMultiActivity::class.java.name, started.component!!.className)
        // The detail screen receives the script id, its image URL on the current server and the
        // whole ScriptBean.
        assertEquals("s104", started.getStringExtra("scriptId"))
        assertEquals("${server.url()}img/s104.png", started.getStringExtra("imgUrl"))
        assertEquals("霓虹追凶", started.getParcelableExtra<ScriptBean>("scriptBean")!!.titleName)

        b.chatButton.performClick()
        assertEquals("聊天", ShadowToast.getTextOfLatestToast())

        b.toggleAnchor.performClick()
        assertTrue(b.introText.isExpanded)
        waitSeconds()
        // After the wait, the collapse button inside introText folds the intro again.
        b.introText.findViewById<View>(R.id.iv_btn).performClick()
        assertFalse(b.introText.isExpanded)
        server.stop()
    }

    @Test
    fun positionsWrapOntoTheData() {
        val server = startServer()
        val b = theater().binding!!
        idleUntil { b.titleText.text.isNotEmpty() }
        b.indicator.setSelectedPosition(-1, animate = false)
        // Position -1 shows the same title as position 3, so positions outside the list are
        // wrapped onto it; with four scripts, -1 maps to 3 and 4 maps to 0.
        assertEquals("霓虹追凶", b.titleText.text.toString())
        b.indicator.setSelectedPosition(4, animate = false)
        assertEquals("雾港夜航", b.titleText.text.toString())
        server.stop()
    }

    @Test
    fun anEmptyOrFailedLoadKeepsPullToRefreshAndARefreshFillsThePage() {
        val empty = startServer().apply { scripts.clear() }
        val page = theater()
        val b = page.binding!!
        // Waits on the view model's loading flag rather than on the title, since an empty load
        // fills no title.
        idleUntil { page.viewModel!!.loading.value == false }
        // the first load showed its loading dialog, gone once the load ended
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, b.refreshLayout.visibility)
        assertEquals(View.INVISIBLE, b.bannerImage.visibility)

        empty.stop()
        // autoRefresh returns true when a refresh starts; with the server stopped the load fails,
        // and once the layout is back to None the page still offers pull-to-refresh.
        assertTrue(b.refreshLayout.autoRefresh())
        idleUntil { b.refreshLayout.state == RefreshState.None }
        assertEquals(View.VISIBLE, b.refreshLayout.visibility)

        val full = startServer()
        b.refreshLayout.autoRefresh()
        idleUntil { b.titleText.text.isNotEmpty() }
        assertEquals(View.INVISIBLE, b.refreshLayout.visibility)
        assertEquals(View.VISIBLE, b.bannerImage.visibility)

        // the base URL refresh event loads again, from the URL now in force
        full.scripts.removeAt(2)
        EventSender.of<Any>(BaseConstants.base_url_refresh).post(Unit)
        // With index 2 removed, the script that was at index 3 now sits at the starting focus
        // position 2.
        idleUntil { b.titleText.text.toString() == "霓虹追凶" }
        full.stop()

        // a reload that fails shows the pages already loaded again
        EventSender.of<Any>(BaseConstants.base_url_refresh).post(Unit)
        // the event reaches the page at once, which hides its content while it loads
        assertEquals(View.INVISIBLE, b.bannerImage.visibility)
        idleUntil { b.bannerImage.visibility == View.VISIBLE }
        assertEquals("霓虹追凶", b.titleText.text.toString())
    }
}
