/*
 * Saves a view's pixels as a PNG in the shared gallery. saveWebView draws the view into a bitmap,
 * and saveToGallery inserts a MediaStore row and writes the image into it; the callback gets the
 * outcome once.
 */
package com.melnobex.qifo.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View

/** Saves what a view (the web page) shows to the gallery. */
object PicSaveUtils {

    /** Calls back (saved, uri of the new gallery image). */
    fun saveWebView(context: Context, view: View, callback: (Boolean, Uri?) -> Unit) {
        val uri = try {
            // Sizes below 1 are raised to 1 because createBitmap throws on zero, so a view not yet
            // laid out still gives a 1×1 image.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            saveToGallery(context, bitmap)
        } catch (e: Exception) {
            null
        }
        callback(uri != null, uri)
    }

    private fun saveToGallery(context: Context, bitmap: Bitmap): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "page_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists only from Android 10 (Q), so older versions leave it out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val written = resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        if (written == true) return uri
        // Reached when the stream cannot be opened or compress fails; the row is removed so no
        // empty entry stays in the gallery.
        resolver.delete(uri, null, null)
        return null
    }
}
