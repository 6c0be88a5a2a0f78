/*
 * Runs UriPathHelper.getPathOrCopyToCache on Dispatchers.IO so coroutines can turn a Uri into a
 * path off the main thread.
 */
package com.melnobex.qifo.utils

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UploadUtil {

    suspend fun getPathOrCopyToCacheSuspend(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        UriPathHelper.getPathOrCopyToCache(context, uri)
    }

}
