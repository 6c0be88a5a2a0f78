package com.melnobex.qifo.view.web

import aopcore.Invoke

/** Runs WebViewActivity.requestStoragePermission's body once its permissions are granted. */
class RequestStoragePermissionInvoke : Invoke {
    override fun invoke(target: Any?, args: Array<Any?>) =
        (target as WebViewActivity).`requestStoragePermission$$c9c97c8bfde4be58e7d51167836c8852$$AndroidAOP`()
}

/** Runs WebViewActivity.savePicPermissions's body once its permissions are granted. */
class SavePicPermissionsInvoke : Invoke {
    override fun invoke(target: Any?, args: Array<Any?>) =
        (target as WebViewActivity).`savePicPermissions$$c9c97c8bfde4be58e7d51167836c8852$$AndroidAOP`()
}
