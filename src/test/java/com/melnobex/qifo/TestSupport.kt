package com.melnobex.qifo

import android.os.Looper
import com.melnobex.qifo.stubs.AppServerStub
import config.AppConfig
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds, while the IO threads and the stand-in work. */
fun idleUntil(timeoutMs: Long = 8000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Starts the server stand-in on loopback and points the app's request URL at it. */
fun startServer(): AppServerStub = AppServerStub().also { AppConfig.setRequestUrl(it.start()) }
