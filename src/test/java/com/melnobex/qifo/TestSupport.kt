package com.melnobex.qifo

import android.os.Looper
import com.melnobex.qifo.stubs.AppServerStub
import com.melnobex.qifo.view.MainActivity
import com.melnobex.qifo.view.fragment.HomeFragment
import config.AppConfig
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, its clock going on, until [condition] holds, while the IO threads and the stand-in work. */
fun idleUntil(timeoutMs: Long = 8000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Starts the server stand-in on loopback and points the app's request URL at it. */
fun startServer(): AppServerStub = AppServerStub().also { AppConfig.setRequestUrl(it.start()) }

/** Drops AppConfig's memory, so that the next reads come from storage. */
fun clearAppConfigCache() {
    for (name in listOf("cachedDomains", "cachedRequestUrl", "cachedDarkMode", "cachedHalfScreenMode")) {
        AppConfig::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/** Starts the app from the manifest's launcher intent; gives its activity and home page once its tabs are set. */
fun launchHome(): Pair<MainActivity, HomeFragment> {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    idleUntil { home.viewPager?.adapter != null }
    return activity to home
}
