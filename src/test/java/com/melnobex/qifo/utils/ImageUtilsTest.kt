/*
 * Exercises the image helpers on real PNG files written into the test app's files directory. png
 * builds seeded, opaque random pixels so the encoded files keep a real size, and size reads
 * dimensions from the header alone. contentUri turns a file into a provider URI, and most checks
 * pass the same file both as a path and as that URI to ImageCompressor, ImageUriHelper or
 * UploadUtil. The download case fetches a script image from the loopback server that startServer
 * returns.
 */
package com.melnobex.qifo.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.melnobex.qifo.idleUntil
import com.melnobex.qifo.startServer
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets Bitmap.compress and BitmapFactory write and read real PNG bytes, which
 * the size and byte-equality checks depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The URI tests compare the authority of every resolved or downloaded URI against this value.
     */
    private val authority = "com.melnobex.qifo.fileprovider"

    /** A PNG of random pixels, so that it does not shrink to nothing. */
    private fun png(name: String, width: Int, height: Int): File {
        // Seeding with width * 31 + height gives each size the same pixels on every run; for 1080
        // by 720 the seed is 34200. OR-ing in 0xFF000000 sets full alpha on every pixel.
        val random = Random(width * 31 + height)
        val bitmap = Bitmap.createBitmap(IntArray(width * height) { random.nextInt() or 0xFF000000.toInt() }, width, height, Bitmap.Config.ARGB_8888)
        return File(app.filesDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun size(path: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(path, it) }.let { it.outWidth to it.outHeight }

    private fun contentUri(file: File) = ImageUriHelper.toContentUri(app, file)

    @Test
    fun aWideImageComesOut540WideAndUnder1Mb() = runBlocking {
        val wide = png("wide.png", 1080, 720)
        // The path and the content URI must give the same result: width and height halved, 1080 by
        // 720 to 540 by 360, in at most 1 MB.
        for (path in listOf(ImageCompressor.compress(wide.path), ImageCompressor.compress(contentUri(wide)))) {
            assertEquals(540 to 360, size(path!!))
            assertTrue(File(path).length() <= 1024 * 1024)
        }
        // The ratio is height over width, 720 / 1080 ≈ 0.667.
        assertEquals(720f / 1080f, ImageCompressor.getAspectRatio(wide.path)!!, 0.001f)
        assertEquals("file", ImageCompressor.compressIfValid(contentUri(wide))!!.scheme)
    }

    @Test
    fun narrowTallAndBrokenImages() = runBlocking {
        val narrow = png("narrow.png", 300, 200)
        // A 300-wide image is expected back byte for byte rather than re-encoded.
        assertArrayEquals(narrow.readBytes(), File(ImageCompressor.compress(narrow.path)!!).readBytes())

        val tall = png("tall.png", 40, 520)
        // At 40 by 520 the image is rejected by compressIfValid whether it is given as a path or
        // as a URI.
        assertNull(ImageCompressor.compressIfValid(tall.path))
        assertNull(ImageCompressor.compressIfValid(contentUri(tall)))

        val broken = File(app.filesDir, "broken.png").apply { writeText("no image here") }
        // Unreadable bytes and a file that does not exist both give null.
        assertNull(ImageCompressor.compress(broken.path))
        assertNull(ImageCompressor.compress(File(app.filesDir, "missing.png").path))
    }

    @Test
    fun imagePathsResolveToContentUris() {
        val file = png("local.png", 10, 10)
        for (path in listOf(file.path, "file://${file.path}")) {
            val uri = runBlocking { ImageUriHelper.getImageUri(app, path) }!!
            assertEquals(authority, uri.authority)
            assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        }
        val given = "content://media/external/images/media/5"
        assertEquals(Uri.parse(given), runBlocking { ImageUriHelper.getImageUri(app, given) })
        assertNull(runBlocking { ImageUriHelper.getImageUri(app, "") })
        assertNull(runBlocking { ImageUriHelper.getImageUri(app, File(app.filesDir, "none.png").path) })

        val server = startServer()
        var downloaded: Uri? = null
        // The download blocks its own thread inside runBlocking while idleUntil on the test thread
        // waits for the result.
        Thread { downloaded = runBlocking { ImageUriHelper.getImageUri(app, "${server.url()}img/s102.png") } }.start()
        idleUntil { downloaded != null }
        assertEquals(authority, downloaded!!.authority)
        val image = app.contentResolver.openInputStream(downloaded!!)!!.use { BitmapFactory.decodeStream(it) }
        // The server draws each script image 240 by 160, so a width of 240 shows the image arrived
        // at its served size.
        assertEquals(240, image.width)
        server.stop()
    }

    @Test
    fun uploadPathsComeFromTheFileOrACacheCopy() = runBlocking {
        val file = png("upload.png", 20, 20)
        // A file URI gives back the file's own path; a content URI is copied into the cache
        // directory with the same bytes.
        assertEquals(file.path, UploadUtil.getPathOrCopyToCacheSuspend(app, Uri.fromFile(file)))
        val copy = UploadUtil.getPathOrCopyToCacheSuspend(app, contentUri(file))!!
        assertNotEquals(file.path, copy)
        assertTrue(copy.startsWith(app.cacheDir.path))
        assertArrayEquals(file.readBytes(), File(copy).readBytes())
    }
}
