/*
 * Tests the payment web screen opened through PageNavigator.openH5Pay. openPay catches the intent
 * the navigator starts and builds H5PayActivity from that intent. The tests check the WebView's
 * loaded URL, the save button for each value of the wechat flag, how payment app links leave the
 * screen, what the JavaScript bridge exposes, and how the WebView follows the activity lifecycle.
 */
package com.melnobex.qifo.view.web

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.webkit.WebSettings
import com.asjk.base.bean.UserInfo
import com.melnobex.qifo.idleUntil
import config.AppConfig
import constants.EventKeys
import eventbus.EventSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class H5PayActivityTest {

    private val app = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Only the URL the WebView is asked to load is checked, so nothing has to answer at this
     * address.
     */
    private val payUrl = "http://localhost:1/pay?order=7"

    private fun openPay(wechat: Boolean): ActivityController<H5PayActivity> {
        PageNavigator.openH5Pay(payUrl, wechat)
        idleUntil { app.peekNextStartedActivity() != null }
        // setup runs create, start and resume on the activity built from the captured intent.
        return Robolectric.buildActivity(H5PayActivity::class.java, app.nextStartedActivity).setup()
    }

    @Test
    fun wechatPayShowsThePageAndSavesIt() {
        val activity = openPay(true).get()
        assertEquals(payUrl, shadowOf(activity.binding.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.binding.ivSavePic.visibility)
        activity.binding.ivSavePic.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // Saving inserts into MediaStore's external images, and the button stays visible
        // afterwards.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.contentResolver).insertStatements.last().uri)
        assertEquals(View.VISIBLE, activity.binding.ivSavePic.visibility)
    }

    @Test
    fun noUrlOpensNothingAndOtherPayHidesTheSaveButton() {
        PageNavigator.openH5Pay(null, true)
        idleUntil { true }
        // A null URL starts nothing, and a screen opened with wechat false hides the save button
        // with INVISIBLE.
        assertNull(app.peekNextStartedActivity())
        assertEquals(View.INVISIBLE, openPay(false).get().binding.ivSavePic.visibility)
    }

    @Test
    fun aPaymentAppLinkStartsTheAppAndTheScreenLeavesOnReturn() {
        val controller = openPay(false)
        val activity = controller.get()
        val client = shadowOf(activity.binding.webView).webViewClient
        // An https link stays in the WebView (false), while a weixin: link is taken by the screen
        // and sent out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(activity.binding.webView, "https://localhost:1/next"))
        assertTrue(client.shouldOverrideUrlLoading(activity.binding.webView, "weixin://wap/pay?x=1"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // The round trip after the weixin: link leaves the screen open; after the alipays: link,
        // coming back through restart is expected to finish it.
        controller.pause().stop().restart().start().resume()
        assertFalse(activity.isFinishing)

        assertTrue(client.shouldOverrideUrlLoading(activity.binding.webView, "alipays://platformapi/startapp?appId=1"))
        assertEquals("alipays", shadowOf(activity).nextStartedActivity.data!!.scheme)
        controller.pause().stop().restart()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBridgeAnswersThePayPageAlone() {
        AppConfig.saveUserInfo(UserInfo(token = "token-bob"))
        val activity = openPay(false).get()
        val web = activity.binding.webView
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        val bridge = shadowOf(web).getJavascriptInterface("AndroidWebView") as JsInterface
        assertEquals("token-bob", bridge.userToken)
        // A page on another port is not the pay page, so the bridge then returns empty strings for
        // both token and header.
        shadowOf(web).webViewClient.onPageStarted(web, "http://localhost:2/pay?order=7", null)
        assertEquals("", bridge.userToken)
        assertEquals("", bridge.header)
    }

    @Test
    fun theWebViewFollowsTheScreenAndPayDestroyClosesIt() {
        val controller = openPay(true)
        val web = shadowOf(controller.get().binding.webView)
        controller.pause()
        assertTrue(web.wasOnPauseCalled())
        controller.resume()
        assertTrue(web.wasOnResumeCalled())
        // Nothing idles after the post, so the activity has to finish and destroy the WebView
        // while the pay_destroy event is being posted.
        EventSender.of(EventKeys.pay_destroy).post(Unit)
        assertTrue(controller.get().isFinishing)
        assertTrue(web.wasDestroyCalled())
    }
}
