package com.melnobex.qifo.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /** The distribution channel named by the manifest's CHANNEL meta-data. */
    fun getChannel(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
    } catch (e: PackageManager.NameNotFoundException) {
        null
    } ?: "official"
}
