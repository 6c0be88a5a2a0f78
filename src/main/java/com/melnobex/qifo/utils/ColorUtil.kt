/*
 * Derives one theme colour from an image, held as a drawable or loaded from a URL through Glide,
 * and caches it by key. The image is reduced to a bitmap of at most 48 px per side. A weighted
 * colour histogram then picks a bucket, whose colour is clamped for contrast and optionally
 * darkened. Keyed requests go through extractOrWait, which answers from the LRU cache or starts
 * one background extraction and queues later callers for the same key. Results are posted on the
 * main thread, except cache hits, which are answered at once on the caller's thread.
 */
package com.melnobex.qifo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache
import com.bumptech.glide.Glide
import java.net.URI
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ColorUtil {

    // LruCache：最多缓存 300 个颜色，内置策略保留最热 entry
    private class ColorCache : LruCache<String, Int>(300)

    // async task dedup: if multiple callers ask for the same key, one extraction serves all
    private val pendingCallbacks = LinkedHashMap<String, MutableList<(Int) -> Unit>>()
    private val cache = ColorCache()
    /**
     * SupervisorJob keeps one failed extraction from cancelling the other running extractions in
     * this shared scope.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    fun getCachedColor(key: String): Int? = cache.get(key)

    fun parseColor(colorStr: String?): Int {
        // Null, empty or unparsable input all fall back to opaque black.
        if (colorStr.isNullOrEmpty()) return 0xFF000000.toInt()
        return try {
            Color.parseColor(
                colorStr.replace(", \"\")\n                .replace(", "").replace("\"", "").trim()
            )
        } catch (e: Exception) { 0xFF000000.toInt() }
    }

    fun extractColorFromDrawableAsync(drawable: Drawable, key: String?, onResult: (Int) -> Unit) {
        // Keyed calls are cached and deduplicated, while a null key skips both and always runs a
        // fresh extraction.
        if (key != null) { extractOrWait(key, { extractDrawableColor(drawable) }, onResult); return }
        scope.launch { val c=extractDrawableColor(drawable); withContext(Dispatchers.Main) { onResult(c) } }
    }

    fun extractColorFromDrawableAsyncDarker(drawable: Drawable, key: String?, onResult: (Int) -> Unit) {
        // The suffix gives the darkened result its own cache entry, so it never overwrites the
        // plain colour for the same key.
        if (key != null) { extractOrWait("${key}#darker", { darkenColor(extractDrawableColor(drawable)) }, onResult); return }
        scope.launch { val c=darkenColor(extractDrawableColor(drawable)); withContext(Dispatchers.Main) { onResult(c) } }
    }

    fun extractColorFromUrl(context: Context, imageUrl: String, onResult: (Int) -> Unit) {
        if (imageUrl.isEmpty()) return
        // Hashing the URL keeps cache keys short and uniform in length.
        val key = hashUrl(imageUrl)
        val appCtx = context.applicationContext
        extractOrWait(key, {
            val target = Glide.with(appCtx).asDrawable().load(imageUrl).submit()
            // get() blocks until Glide delivers, which is why this runs inside the background
            // scope; the target is then cleared to release Glide's hold on the resource.
            extractDrawableColor(target.get()).also { Glide.with(appCtx).clear(target) }
        }, onResult)
    }

    fun extractDrawableColor(drawable: Drawable): Int {
        // The bitmap made here is recycled by extractDominantColor, and if conversion fails the
        // result is dark grey.
        return drawableToBitmap(drawable, 48)?.let { extractDominantColor(it) } ?: 0xFF333333.toInt()
    }

    fun drawableToBitmap(drawable: Drawable, maxSize: Int): Bitmap? {
        return try {
            // fast path: use BitmapDrawable's bitmap directly
            val bitmap = (drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                // The scale is capped at 1, so the bitmap is only ever shrunk: 480x240 with
                // maxSize 48 gives scale 0.1 and a 48x24 bitmap.
                val scale = minOf(maxSize.toFloat() / bitmap.width, maxSize.toFloat() / bitmap.height, 1f)
                val scaled = Bitmap.createScaledBitmap(
                    bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1), true
                )
                // createScaledBitmap may return the source itself; copy it so the caller can recycle it safely
                return if (scaled === bitmap) bitmap.copy(Bitmap.Config.ARGB_8888, false) else scaled
            }
            // scale target dimensions with a ceiling
            val w0 = drawable.intrinsicWidth.takeIf { it > 0 } ?: maxSize
            val h0 = drawable.intrinsicHeight.takeIf { it > 0 } ?: maxSize
            // A non-positive intrinsic size, as drawables without one report, falls back to
            // maxSize, giving a square maxSize canvas.
            val scale = minOf(maxSize.toFloat() / w0, maxSize.toFloat() / h0, 1f)
            val w = (w0 * scale).toInt().coerceAtLeast(1)
            val h = (h0 * scale).toInt().coerceAtLeast(1)
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
                // The bounds are set to the bitmap size so that draw fills the whole canvas.
                Canvas(it).apply { drawable.setBounds(0, 0, w, h); drawable.draw(this) }
            }
        } catch (e: Exception) { null }
    }

    fun extractDominantColor(bitmap: Bitmap): Int {
        // The finally block recycles the bitmap even on failure, so callers must pass a bitmap
        // they own.
        try { return findDominantColor(bitmap) } catch (e: Exception) { return 0xFF333333.toInt() } finally { if (!bitmap.isRecycled) bitmap.recycle() }
    }

    // histogram-based: quantize RGB to 12-bit bins (4 bits/channel), find richest saturation+brightness bucket
    fun findDominantColor(bitmap: Bitmap): Int {
        val w = bitmap.width; val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)

        // histogram: 4096 bins (12-bit RGB), each stores accumulated "richness"
        val histogram = FloatArray(4096)
        for (y in 0 until h) {
            // This weight runs from 2.0 on the top row down toward 1.0 on the bottom row.
            val yWeight = (1.0f - y.toFloat() / h) + 1.0f // top bias: upper part preferred
            for (x in 0 until w) {
                val pixel = pixels[y * w + x]
                // Pixels with alpha below 128 are skipped.
                if ((pixel ushr 24) < 0x80) continue // skip transparent

                val r = (pixel shr 16) and 0xFF
                val g = (pixel shr 8) and 0xFF
                val b = pixel and 0xFF
                val maxC = maxOf(r, g, b); val minC = minOf(r, g, b)
                if (maxC > 245 && (maxC - minC) < 10) continue // near-white
                // skip near-black
                if (maxC / 255f < 0.18f) continue

                val saturation = if (maxC > 0) (maxC - minC).toFloat() / maxC else 0f
                // Nearly grey pixels are dropped so that neutral areas cannot win the histogram.
                if (saturation < 0.08f) continue

                // richness: brightness + saturation, weighted by vertical position
                val brightness = maxC / 255f
                val brightnessWeight = brightness + 0.3f    // prefer bright
                val satWeight = saturation + 0.5f           // prefer saturated
                // Example: pixel (200,100,50) at y=0 has saturation 0.75 and brightness 0.784, so
                // the weight is 1.25 × 1.084 × 2.0 ≈ 2.71.
                val weight = satWeight * brightnessWeight * yWeight

                // The same pixel has the top nibbles 12, 6 and 3, giving bin 3171.
                val key = ((r shr 4) shl 8) or ((g shr 4) shl 4) or (b shr 4)
                histogram[key] += weight
            }
        }

        // find max accumulated weight
        var maxWeight = 0f
        for (i in 0 until 4096) {
            if (histogram[i] > maxWeight) { maxWeight = histogram[i] }
        }
        // If every pixel was filtered out, the result is dark grey.
        if (maxWeight == 0f) return 0xFF333333.toInt()

        // accept any bucket within 90% of max weight (the "top tier"), prefer darker
        var bestIdx = 0; var darkestBrightness = Float.MAX_VALUE
        for (i in 0 until 4096) {
            // Buckets scoring at least 90% of the best bucket all count as candidates; the one
            // with the lowest channel sum wins, and on a tie the lowest index wins because the
            // comparison is strict.
            if (histogram[i] >= maxWeight * 0.90f) {
                val rv = ((i shr 8) and 0xF) * 16 + 8
                val gv = ((i shr 4) and 0xF) * 16 + 8
                val bv = (i and 0xF) * 16 + 8
                val bright = (rv + gv + bv).toFloat()
                if (bright < darkestBrightness) { darkestBrightness = bright; bestIdx = i }
            }
        }

        // Each channel is taken from its bin's centre, so bin 3171 gives the colour (200,104,56).
        val r = ((bestIdx shr 8) and 0xF) * 16 + 8
        val g = ((bestIdx shr 4) and 0xF) * 16 + 8
        val b = (bestIdx and 0xF) * 16 + 8
        return adjustForContrast(Color.rgb(r, g, b))
    }

    fun adjustForContrast(color: Int): Int {
        val hsv = FloatArray(3); Color.colorToHSV(color, hsv)
        // ensure readable: saturated enough and not too bright
        if (hsv[1] < 0.30f) hsv[1] = 0.30f
        // Saturation is raised to at least 0.3 and brightness capped at 0.5, while hue is kept.
        if (hsv[2] > 0.50f) hsv[2] = 0.50f
        return Color.HSVToColor(hsv)
    }

    fun darkenColor(color: Int): Int {
        val hsv = FloatArray(3); Color.colorToHSV(color, hsv)
        // The brightness cap of 0.32 only ever darkens a colour and never brightens it.
        hsv[2] = minOf(hsv[2], 0.32f)
        return Color.HSVToColor(hsv)
    }

    @Synchronized
    fun extractOrWait(key: String, loader: suspend () -> Int, onResult: (Int) -> Unit) {
        val cached = getCachedColor(key)
        if (cached != null) { onResult(cached); return }
        val pending = pendingCallbacks[key]
        if (pending != null) { pending.add(onResult); return }
        pendingCallbacks[key] = mutableListOf(onResult)
        scope.launch {
            // A failing loader still resolves all waiters, with dark grey, so the pending list is
            // always drained.
            val color = try { loader() } catch (e: Exception) { 0xFF333333.toInt() }
            // Caching before removing the pending list means a caller arriving in between gets a
            // cache hit rather than starting a second extraction.
            cacheColor(key, color)
            val callbacks = synchronized(this@ColorUtil) { pendingCallbacks.remove(key) } ?: return@launch
            for (cb in callbacks) withContext(Dispatchers.Main) { cb(color) }
        }
    }

    fun cacheColor(key: String, color: Int) { cache.put(key, color) }

    fun hashUrl(url: String): String {
        val normalized = try {
            val uri = URI(url)
            (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
        } catch (e: Exception) { url }
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(normalized.toByteArray())
            md.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) { url }
    }
}
