package com.melnobex.qifo

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.asjk.common.net.RetrofitClient
import eventbus.EventSender

/**
 * Robolectric starts this in place of QifoApplication ("Test" + its name). Statics outlive one
 * test in Robolectric's class loader: ARouter's one-shot init and warehouse, AppConfig's caches
 * and the event channels are reset here, then the app starts as it does on a device.
 */
class TestQifoApplication : QifoApplication() {
    override fun onCreate() {
        for (c in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            c.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        LogisticsCenter.suspend()
        clearAppConfigCache()
        (EventSender::class.java.getDeclaredField("channels").apply { isAccessible = true }.get(EventSender) as MutableMap<*, *>).clear()
        super.onCreate()
        RetrofitClient.getInstance(this).clearAllRetrofit()
    }
}
