/*
 * Adds a lambda form of Glide's request listener for drawable requests.
 */
package com.melnobex.qifo.exts

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Calls [onReady] with the loaded drawable; the request goes on to its target as usual. */
fun RequestBuilder<Drawable>.addListener(onReady: (Drawable?) -> Unit): RequestBuilder<Drawable> =
    addListener(object : RequestListener<Drawable> {
        // Returning false leaves the failure to Glide, so the target still shows its error
        // handling; onReady is not called on failure.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

        override fun onResourceReady(
            resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            onReady(resource)
            // false lets Glide hand the drawable to the target as well; true would mark it as
            // consumed here.
            return false
        }
    })
