/*
 * Checks AppConfig against real storage. Each setting must survive dropping its memory caches, and
 * the dark-mode event must fire only on a change. A stored domain value that is not a list must
 * give the defaults, and a new request URL must take effect on the very next API call.
 */
package com.melnobex.qifo

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.asjk.base.bean.UserInfo
import com.melnobex.qifo.net.ApiProvider
import com.orhanobut.hawk.Hawk
import config.AppConfig
import constants.EventKeys
import eventbus.EventSender
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun settingsAreStoredAndSurviveAFreshRead() {
        assertFalse(AppConfig.activation)
        assertFalse(AppConfig.isShowAgreement())
        assertEquals(AppConfig.defaultDomains, AppConfig.getDomains())
        AppConfig.activate()
        AppConfig.acceptAgreement()
        AppConfig.darkMode = true
        AppConfig.halfScreenMode = true
        AppConfig.setDomains(listOf("a.qifo.invalid"))
        AppConfig.setRequestUrl("http://127.0.0.1:9/")
        AppConfig.saveUserInfo(UserInfo(token = "t1", nickname = "N"))

        // Nulls the cached fields by reflection, so the asserts below read back from storage, not
        // memory.
        clearAppConfigCache()
        assertTrue(AppConfig.activation)
        assertTrue(AppConfig.isShowAgreement())
        assertTrue(AppConfig.darkMode)
        assertTrue(AppConfig.halfScreenMode)
        assertEquals(listOf("a.qifo.invalid"), AppConfig.getDomains())
        assertEquals("http://127.0.0.1:9/", AppConfig.getRequestUrl())
        assertEquals(UserInfo(token = "t1", nickname = "N"), AppConfig.getUserInfo())
    }

    @Test
    fun darkModePostsItsEventOnlyOnARealChange() {
        val owner = object : LifecycleOwner {
            // A RESUMED owner, so observe accepts it and keeps the observer for the whole test.
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val seen = mutableListOf<Any?>()
        EventSender.get(EventKeys.dark_mode_refresh).observe(owner) { seen += it }
        // false to false is no change and must post nothing, the first true posts once, and the
        // second true posts nothing, so seen ends as [true].
        assertFalse(AppConfig.darkMode)
        AppConfig.darkMode = false
        AppConfig.darkMode = true
        AppConfig.darkMode = true
        // A post from the main thread dispatches at once; one from another thread goes through the
        // handler, which one idle pass flushes.
        idleUntil { true }
        assertEquals(listOf<Any?>(true), seen)
    }

    @Test
    fun aStoredValueThatIsNoListGivesTheDefaultDomains() {
        // A string under the domains key, so reading it as a list must fail over to the defaults.
        Hawk.put("encrypted_domains_list", "not a list")
        clearAppConfigCache()
        assertEquals(AppConfig.defaultDomains, AppConfig.getDomains())
    }

    @Test
    fun aNewRequestUrlSendsTheNextCallToTheNewAddress() {
        val first = startServer()
        // The server starts with four scripts; the second server drops one, so a count of 3 proves
        // the call reached it.
        assertEquals(4, runBlocking { ApiProvider.getScriptList(1, 10) }.data!!.size)
        // startServer repoints the request URL, while the first server is still running.
        val second = startServer()
        second.scripts.removeAt(0)
        assertEquals(3, runBlocking { ApiProvider.getScriptList(1, 10) }.data!!.size)
        first.stop()
        second.stop()
    }
}
