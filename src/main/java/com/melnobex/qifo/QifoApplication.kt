package com.melnobex.qifo

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$fragment`
import com.asjk.base.AppContextHolder
import com.blankj.utilcode.util.Utils
import com.orhanobut.hawk.Hawk

open class QifoApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.instance.application = this
        Hawk.init(this).build()
        // utilcodex's own provider does this on a device; here it does not depend on providers.
        Utils.init(this)
        // ARouter's own group (its interceptor service) must be in place before init looks it up;
        // the app's groups are added in code, as no generated root is scanned for them.
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        ARouter.init(this)
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$app`())
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$fragment`())
    }
}
