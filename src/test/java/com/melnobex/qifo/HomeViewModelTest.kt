/*
 * Drives HomeViewModel against its own local AppServerStub, polling the main looper with idleUntil
 * until each async result lands. It checks where home data is kept and that loadScriptPage leaves
 * shared state alone. It also covers the once-only domain fetch and its retry, user info being
 * cleared or restored, and how server errors reach code by exception type.
 */
package com.melnobex.qifo

import com.asjk.base.bean.UserInfo
import com.asjk.common.net.data.checkData
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.net.ApiProvider
import com.melnobex.qifo.utils.UserInfoStore
import com.melnobex.qifo.utils.manager.IntimacyConfigManager
import com.melnobex.qifo.viewmodel.HomeViewModel
import config.AppConfig
import exception.NoticeException
import exception.WarningException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    private val server = startServer()
    private val vm = HomeViewModel()

    @After
    fun stop() = server.stop()

    private fun ids(list: List<ScriptBean>?) = list?.map { it.id }

    @Test
    fun homeDataLandsWhereTheAppKeepsIt() {
        // With a page size of 3, page 2 covers the fourth to sixth scripts, and only the fourth,
        // s104, exists.
        vm.pageSize = 3
        vm.nowPage = 2
        vm.getHomeMaterialList()
        idleUntil { vm.getHomeScriptListSuccess.value == true }
        assertEquals(listOf("s104"), ids(vm.scriptBeanList.value))

        vm.getDomainList()
        idleUntil { !vm.needDomainList }
        assertEquals(listOf("d1.qifo.invalid", "d2.qifo.invalid", "d3.qifo.invalid"), AppConfig.getDomains())

        // The server records the domains reported to it, in order.
        vm.postDomainFail(listOf("d1.qifo.invalid", "d3.qifo.invalid"))
        idleUntil { server.failedDomains.size == 2 }
        assertEquals(listOf("d1.qifo.invalid", "d3.qifo.invalid"), server.failedDomains)

        vm.getIntimacyConfig()
        idleUntil { IntimacyConfigManager.stageConfig != null }
        // Both maps are keyed by the level and stage names the server sends.
        assertEquals(500, IntimacyConfigManager.levelConfig!!["亲密"])
        assertEquals(1500, IntimacyConfigManager.stageConfig!!["热恋"])

        // The token must be saved before the call; the server answers token-bob with a user named
        // Bob.
        AppConfig.saveUserInfo(UserInfo(token = "token-bob"))
        vm.getUserInfo()
        idleUntil { UserInfoStore.userInfo.value?.nickname == "Bob" }
    }

    @Test
    fun loadScriptPageLeavesTheSharedStateAlone() {
        var page: List<ScriptBean>? = null
        // Page 2 of size 2 holds the third and fourth scripts; nowPage 1, pageSize 10 and the
        // empty list must stay as they were.
        vm.loadScriptPage(2, 2) { page = it }
        idleUntil { page != null }
        assertEquals(listOf("s103", "s104"), ids(page))
        assertEquals(1, vm.nowPage)
        assertEquals(10, vm.pageSize)
        assertNull(vm.scriptBeanList.value)
    }

    @Test
    fun domainListIsFetchedOnceAndAgainAfterAFailure() {
        // With the server down the call fails, a toast shows, and needDomainList stays true so the
        // list can be fetched again.
        server.stop()
        vm.getDomainList()
        idleUntil { vm.loading.value == false && ShadowToast.shownToastCount() > 0 }
        assertTrue(vm.needDomainList)

        val second = startServer()
        vm.getDomainList()
        idleUntil { !vm.needDomainList }
        // After one success a further call must not fetch; if it did, the kept list would be
        // overwritten.
        AppConfig.setDomains(listOf("kept"))
        vm.getDomainList()
        idleUntil { true }
        // Gives any stray IO call time to finish before the final check.
        Thread.sleep(200)
        idleUntil { true }
        assertEquals(listOf("kept"), AppConfig.getDomains())
        second.stop()
    }

    @Test
    fun userInfoIsClearedWithoutATokenAndRepublishedWhenTheCallFails() {
        UserInfoStore.updateUserInfo(UserInfo(token = "old"))
        idleUntil { UserInfoStore.userInfo.value != null }
        // With no saved token, the published user is cleared and loading ends off.
        vm.getUserInfo()
        idleUntil { UserInfoStore.userInfo.value == null }
        assertFalse(vm.loading.value!!)

        // A token the server rejects: the failing call must republish the user saved in AppConfig.
        val cached = UserInfo(token = "token-unknown", nickname = "Cached")
        AppConfig.saveUserInfo(cached)
        vm.getUserInfo()
        idleUntil { UserInfoStore.userInfo.value == cached && vm.loading.value == false }
    }

    @Test
    fun errorResponsesReachTheCodeAsTheirExceptionType() {
        var caught: Throwable? = null
        // The server's refusal of the user call must arrive as a WarningException carrying its
        // message.
        vm.launchRequest(block = { checkData(ApiProvider.getUserInfo()) }, failureBlock = { caught = it })
        idleUntil { caught != null }
        assertTrue(caught is WarningException)
        assertEquals("登录已失效", caught!!.message)

        // Page 0 is refused at notice level.
        vm.launchRequest(block = { checkData(ApiProvider.getScriptList(0, 10)) }, failureBlock = { caught = it })
        idleUntil { caught is NoticeException }

        // without a failure block, a notice is shown to the user
        vm.loadScriptPage(0, 10) { }
        // The toast text is the NoticeException's message from the server.
        idleUntil { ShadowToast.getTextOfLatestToast() == "bad page" }
    }
}
