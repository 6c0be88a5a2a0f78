package com.melnobex.qifo.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.melnobex.qifo.model.ScriptBean

object ARouterUtils {

    /** The home page's floating icon: the daily sign-in. */
    fun openFloatingEntry() {
        ARouter.getInstance().build("/app/UserSignInActivity").navigation()
    }

    /** A script's detail, the route that takes its id, image and bean. */
    fun openScriptDetail(scriptId: String?, imgUrl: String?, scriptBean: ScriptBean?) {
        ARouter.getInstance().build("/app/ScriptDetailMultiActivity")
            .withString("scriptId", scriptId)
            .withString("imgUrl", imgUrl)
            .withParcelable("scriptBean", scriptBean)
            .navigation()
    }
}
