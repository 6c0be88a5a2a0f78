/*
 * Turns a picked Uri into a readable file path. File Uris are used as they stand. Content Uris
 * first try their DATA column, and otherwise their bytes are copied into the cache directory.
 * queryColumn reads one column of the first row and gives null on any failure.
 */
package com.melnobex.qifo.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

object UriPathHelper {

    /** The file path behind the Uri where it has one, else a copy in the cache; null for neither. */
    fun getPathOrCopyToCache(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path?.takeIf { File(it).exists() }
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        // The DATA path is used only if the file it names exists.
        queryColumn(context, uri, MediaStore.MediaColumns.DATA)?.takeIf { File(it).exists() }?.let { return it }
        return try {
            val name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME) ?: "upload"
            // File(name).name keeps only the last path part of the display name, and the time
            // prefix keeps copies apart: "a/b.jpg" becomes the current millis, an underscore, and
            // "b.jpg".
            val file = File(context.cacheDir, "${System.currentTimeMillis()}_${File(name).name}")
            // Returning here creates no file, as the cache file is only made by outputStream
            // below.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    private fun queryColumn(context: Context, uri: Uri, column: String): String? = try {
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(column)
            // A missing column gives index -1 and an empty cursor fails moveToFirst; both yield
            // null.
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    } catch (e: Exception) {
        null
    }
}
