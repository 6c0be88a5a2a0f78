package com.melnobex.qifo

import androidx.core.content.FileProvider
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.asjk.common.net.RetrofitClient
import com.bumptech.glide.Glide
import eventbus.EventSender

/**
 * Robolectric starts this in place of QifoApplication ("Test" + its name). Statics outlive one
 * test in Robolectric's class loader, so they are reset here: ARouter's one-shot init and
 * warehouse, AppConfig's caches, the event channels, and FileProvider's paths and Glide's cache
 * (each test has its own data folder). Then the app starts as it does on a device.
 */
class TestQifoApplication : QifoApplication() {
    override fun onCreate() {
        for (c in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            c.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        LogisticsCenter.suspend()
        clearAppConfigCache()
        (EventSender::class.java.getDeclaredField("channels").apply { isAccessible = true }.get(EventSender) as MutableMap<*, *>).clear()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Glide.tearDown()
        super.onCreate()
        RetrofitClient.getInstance(this).clearAllRetrofit()
    }
}
