/*
 * Drives the home screen's tab header and its page-colour handling through the activity that
 * launchHome returns, paired with its HomeFragment. Colours arrive on the home_page_color_changed
 * event as a page index and an ARGB value. The tests then check which icon resource each tab
 * shows, which tab indicator is visible, whether the gradient background shows and whether the
 * light status bar flag is set.
 */
package com.melnobex.qifo.view

import android.view.View
import android.widget.ImageView
import com.asjk.resource.R
import com.melnobex.qifo.idleUntil
import com.melnobex.qifo.launchHome
import com.melnobex.qifo.startServer
import com.melnobex.qifo.stubs.AppServerStub
import constants.EventKeys
import eventbus.EventSender
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    // no scripts: the theater page posts no colour of its own
    private val server: AppServerStub = startServer().apply { scripts.clear() }
    private val home = launchHome()
    private val binding = home.second.binding!!

    @After
    fun stop() = server.stop()

    /**
     * Robolectric records the resource id a drawable was created from, so icons are compared by id
     * rather than by pixels.
     */
    private fun iconRes(icon: ImageView) = shadowOf(icon.drawable).createdFromResId

    private fun icons() = listOf(binding.tab0Icon, binding.tab1Icon, binding.tab2Icon).map(::iconRes)

    private fun indicators() = listOf(binding.tab0Indicator, binding.tab1Indicator, binding.tab2Indicator).map { it.visibility }

    /**
     * The decor view's system UI flags carry the light status bar bit; when it is set the status
     * bar draws a dark font.
     */
    private fun lightStatusBarFont() =
        home.first.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

    /**
     * The pair is the page index first and the colour second; callers check the result as soon as
     * idleUntil returns.
     */
    private fun postColour(page: Int, colour: Int) {
        EventSender.of<Pair<Int, Int>>(EventKeys.home_page_color_changed).post(page to colour)
        idleUntil { true }
    }

    @Test
    fun tabsSwitchPagesAndThePageColourPaintsTheHome() {
        // With no tab touched the tabs show black01, black06 and black07; selecting tab 2 changes
        // the icons of both tab 0 and tab 2, while tab 1 keeps black06.
        assertEquals(listOf(R.mipmap.home_tittle_black01, R.mipmap.home_tittle_black06, R.mipmap.home_tittle_black07), icons())
        binding.tab2Icon.performClick()
        idleUntil { true }
        assertEquals(2, binding.viewPager.currentItem)
        assertEquals(listOf(R.mipmap.home_tittle_black05, R.mipmap.home_tittle_black06, R.mipmap.home_tittle_black03), icons())
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), indicators())

        binding.tab0Icon.performClick()
        // 0xFF1E4D8C is a dark colour, so page 0 shows the gradient with white icons and without
        // the light status bar flag.
        postColour(0, 0xFF1E4D8C.toInt())
        assertEquals(View.VISIBLE, binding.gradientBackground.visibility)
        assertEquals(listOf(R.mipmap.home_tittle_white01, R.mipmap.home_tittle_white06, R.mipmap.home_tittle_white07), icons())
        assertEquals(false, lightStatusBarFont())

        binding.floatingIcon.performClick()
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(UserSignInActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLightColourGivesBlackIconsAndADarkStatusBarFont() {
        // 0xFFF0E68C is light, so the icons stay black and the status bar is asked for a dark
        // font.
        postColour(0, 0xFFF0E68C.toInt())
        assertEquals(View.VISIBLE, binding.gradientBackground.visibility)
        assertEquals(R.mipmap.home_tittle_black01, iconRes(binding.tab0Icon))
        assertEquals(true, lightStatusBarFont())
    }

    @Test
    fun pagesOneAndTwoDropTheGradient() {
        postColour(0, 0xFF1E4D8C.toInt())
        binding.tab1Icon.performClick()
        idleUntil { true }
        // Showing tab 1 hides the gradient with GONE even though page 0 already has a colour.
        assertEquals(View.GONE, binding.gradientBackground.visibility)
        assertEquals(R.mipmap.home_tittle_black02, iconRes(binding.tab1Icon))
        // a colour for another page waits until that page shows
        postColour(0, 0xFF7B3FBF.toInt())
        assertEquals(View.GONE, binding.gradientBackground.visibility)
        binding.tab0Icon.performClick()
        idleUntil { true }
        assertEquals(View.VISIBLE, binding.gradientBackground.visibility)
    }
}
