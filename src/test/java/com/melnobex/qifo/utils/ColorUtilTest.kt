/*
 * Tests ColorUtil's dominant colour on solid 20x20 bitmaps and on an image from the local server,
 * then the grey fallback, one shared load per key, colour parsing and URL hashing. extract wraps
 * the async callbacks and idles the main looper until a result arrives.
 */
package com.melnobex.qifo.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import com.melnobex.qifo.idleUntil
import com.melnobex.qifo.startServer
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics, so the bitmaps hold real pixels to read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorUtilTest {

    private fun solid(color: Int) = BitmapDrawable(
        RuntimeEnvironment.getApplication().resources,
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    )

    private fun extract(key: String, color: Int, darker: Boolean = false): Int {
        var result: Int? = null
        if (darker) ColorUtil.extractColorFromDrawableAsyncDarker(solid(color), key) { result = it }
        else ColorUtil.extractColorFromDrawableAsync(solid(color), key) { result = it }
        idleUntil { result != null }
        return result!!
    }

    /**
     * Index 2 of the result is the HSV value, the brightness the asserts below cap.
     */
    private fun hsv(color: Int) = FloatArray(3).also { Color.colorToHSV(color, it) }

    @Test
    fun dominantColourOfADrawableAndOfAnImageUrl() {
        // #E53935 falls in the bin centred on (232, 56, 56), then is kept readable
        val red = extract("red", 0xFFE53935.toInt())
        assertEquals(ColorUtil.adjustForContrast(Color.rgb(232, 56, 56)), red)
        // The normal result must be no brighter than 0.51, the darker one no brighter than 0.33.
        assertTrue(hsv(red)[2] <= 0.51f)
        assertTrue(hsv(extract("red", 0xFFE53935.toInt(), darker = true))[2] <= 0.33f)

        val server = startServer()
        var fromUrl: Int? = null
        // The URL is built from the server's base, so it follows whichever port the server took.
        ColorUtil.extractColorFromUrl(RuntimeEnvironment.getApplication(), "${server.url()}img/s101.png") { fromUrl = it }
        idleUntil { fromUrl != null }
        // the stand-in draws s101 in #1E4D8C: a blue
        assertEquals(210f, hsv(fromUrl!!)[0], 15f)
        server.stop()
    }

    @Test
    fun anImageWithNoUsablePixelGivesGrey() {
        // White and fully transparent pixels both count as unusable and give opaque 0xFF333333.
        assertEquals(0xFF333333.toInt(), extract("white", Color.WHITE))
        assertEquals(0xFF333333.toInt(), extract("clear", Color.TRANSPARENT))
    }

    @Test
    fun callersOfOneKeyShareOneLoad() {
        val loads = AtomicInteger()
        val results = mutableListOf<Int>()
        // Two calls on one key before the first load ends; the 100 ms delay keeps the first in
        // flight, so the second must wait for it.
        repeat(2) {
            ColorUtil.extractOrWait("shared", { loads.incrementAndGet(); delay(100); Color.BLUE }, { results += it })
        }
        idleUntil { results.size == 2 }
        // One load feeds both callbacks, and its result stays cached under the key.
        assertEquals(1, loads.get())
        assertEquals(listOf(Color.BLUE, Color.BLUE), results)
        assertEquals(Color.BLUE, ColorUtil.getCachedColor("shared"))
    }

    @Test
    fun parseColourAndUrlKeys() {
        // Surrounding quotes are accepted; null or unparsable input gives opaque black.
        assertEquals(Color.RED, ColorUtil.parseColor("\"#FF0000\""))
        assertEquals(0xFF000000.toInt(), ColorUtil.parseColor(null))
        assertEquals(0xFF000000.toInt(), ColorUtil.parseColor("no colour"))
        // Hosts differ but the path and query match, so the keys are equal; a changed query
        // changes the key.
        assertEquals(ColorUtil.hashUrl("https://a.test/p/x.png?s=1"), ColorUtil.hashUrl("https://b.test/p/x.png?s=1"))
        assertNotEquals(ColorUtil.hashUrl("https://a.test/p/x.png?s=1"), ColorUtil.hashUrl("https://a.test/p/x.png?s=2"))
    }
}
