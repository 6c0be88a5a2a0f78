/*
 * Tests the generic web screen and its EmptyWebViewActivity variant, each opened the way the app
 * does, through PageNavigator. open runs a navigator call, takes the intent it started and builds
 * whichever activity class that intent names, so one helper covers both screens. The tests check
 * titles and URLs, the AndroidWebView JavaScript bridge, how other link schemes and the back key
 * are handled, the file chooser's permission and result path, and saving the page image to
 * MediaStore.
 */
package com.melnobex.qifo.view.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.webkit.WebSettings
import com.asjk.base.bean.UserInfo
import com.melnobex.qifo.idleUntil
import config.AppConfig
import constant.UrlConstants
import java.io.File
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    init {
        // Runs before each test's body, so the URL constants built from the request URL point at
        // localhost port 1; the agreement URL check relies on this.
        AppConfig.setRequestUrl("http://localhost:1/")
    }

    private fun started(): Intent {
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun open(navigate: () -> Unit): WebViewActivity {
        navigate()
        val intent = started()
        // The class comes from the intent's component so that EmptyWebViewActivity is built as
        // itself and not as the base screen.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<WebViewActivity>, intent).setup().get()
    }

    private fun assertSaved(activity: Activity) {
        idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
    }

    @Test
    fun pagesOpenWithTheirTitleAndTheBridgeAnswers() {
        AppConfig.saveUserInfo(UserInfo(token = "token-alice"))
        // Each case is a navigator call, the screen class it must open and the expected title and
        // URL; passing true to openAgreement or openPrivacy opens EmptyWebViewActivity.
        val cases = listOf(
            Triple({ PageNavigator.openAgreement() }, WebViewActivity::class.java, "用户协议" to UrlConstants.URL_AGREEMENT),
            Triple({ PageNavigator.openAgreement(true) }, EmptyWebViewActivity::class.java, "用户协议" to UrlConstants.URL_AGREEMENT),
            Triple({ PageNavigator.openPrivacy(true) }, EmptyWebViewActivity::class.java, "隐私政策" to UrlConstants.URL_PRIVACY),
        )
        for ((navigate, screen, page) in cases) {
            val activity = open(navigate)
            assertEquals(screen, activity.javaClass)
            assertEquals(page.second, shadowOf(activity.binding.webView).lastLoadedUrl)
            assertEquals(page.first, activity.binding.titleBar.title)
        }
        assertEquals("http://localhost:1/page/agreement", UrlConstants.URL_AGREEMENT)

        val activity = open { PageNavigator.openPrivacy() }
        val bridge = shadowOf(activity.binding.webView).getJavascriptInterface("AndroidWebView") as JsInterface
        assertEquals("token-alice", bridge.userToken)
        assertEquals("official", bridge.channel)
        assertEquals("1.0.0", bridge.version)
        // The header is JSON text that carries the token as a "token" field.
        assertTrue(bridge.header.contains("\"token\":\"token-alice\""))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.binding.webView.settings.mixedContentMode)
        // a page of another site keeps no token or header from the bridge
        val web = activity.binding.webView
        shadowOf(web).webViewClient.onPageStarted(web, "https://elsewhere.invalid/privacy", null)
        assertEquals("", bridge.userToken)
        assertEquals("", bridge.header)
        // Returning to the agreement URL restores the token, so the bridge follows each page
        // start.
        shadowOf(web).webViewClient.onPageStarted(web, UrlConstants.URL_AGREEMENT, null)
        assertEquals("token-alice", bridge.userToken)
        bridge.setSCPermission()
        // The bridge's permission call asks for READ_MEDIA_IMAGES first; getClose then finishes
        // the screen.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        bridge.getClose()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherSchemesOpenOutsideAndBackWalksTheHistory() {
        val activity = open { PageNavigator.openAgreement() }
        val web = shadowOf(activity.binding.webView)
        // An https link loads in place (false); a mailto link goes to the system as ACTION_VIEW
        // with the link as its data.
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(activity.binding.webView, "https://localhost:1/next"))
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(activity.binding.webView, "mailto:help@qifo.invalid"))
        val outside = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("mailto:help@qifo.invalid", outside.dataString)

        web.pushEntryToHistory("http://localhost:1/a")
        web.pushEntryToHistory("http://localhost:1/b")
        // With two history entries, back returns true and calls goBack once instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theFileInputAsksForPermissionsThenGivesThePickedImageOrNull() {
        val activity = open { PageNavigator.openAgreement() }
        val web = activity.binding.webView
        val chrome = shadowOf(web).webChromeClient
        // Collects each value the chooser callback receives, so a null entry means the page got no
        // file.
        val picked = mutableListOf<Array<Uri>?>()

        chrome.onShowFileChooser(web, { picked += it }, null)
        // Without media permissions, the callback gets null at once and a permission request
        // starts.
        assertEquals(listOf<Array<Uri>?>(null), picked)
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        // Android 13 and later grant the media permissions, and never the legacy write one
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val image = File(app.cacheDir, "pick.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        chrome.onShowFileChooser(web, { picked += it }, null)
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // A file URI picked in the chooser reaches the page as a single content URI.
        assertEquals("content", picked.last()!!.single().scheme)

        chrome.onShowFileChooser(web, { picked += it }, null)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Cancelling answers the callback with null too.
        assertNull(picked.last())
    }

    @Test
    fun savingAsksForTheStoragePermissionThenStoresThePage() {
        val activity = open { PageNavigator.openAgreement() }
        // The click alone is enough for the save toast and the MediaStore insert.
        activity.binding.ivSavePic.performClick()
        assertSaved(activity)

        activity.savePicPermissions()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Clears the earlier toast so that assertSaved waits for the save the permission result
        // triggers rather than matching the first one.
        ShadowToast.reset()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertSaved(activity)
    }
}
