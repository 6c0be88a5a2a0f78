/*
 * Shrinks an image from a content Uri or a file path into a cached JPEG and returns the cache path
 * or a file Uri, or null on any failure. compressStream reads the whole image into memory and
 * decodes only its bounds. It rejects images taller than 12 times their width. It then either
 * saves the bytes unchanged or subsamples, scales to 540 px wide and re-encodes. The
 * compressIfValid variants check the aspect ratio cheaply first, then call compress. Errors are
 * caught and turned into null, and the Uri and stream paths also log them.
 */
package com.melnobex.qifo.utils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.asjk.base.AppContextHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

object ImageCompressor {

    private const val MAX_WIDTH = 540
    /**
     * Limit in bytes (1048576) for the saved file; both save helpers delete a larger result and
     * return null.
     */
    private const val MAX_SIZE = 1024 * 1024 // 1MB
    private const val MAX_RATIO = 12f        // 高:宽 最大 12:1

    /**
     * 从 Uri 压缩图片并保存到缓存目录
     * @return 缓存文件的绝对路径，比例不合法或失败时返回 null
     */
    suspend fun compress(uri: Uri): String? = withContext(Dispatchers.IO) {
        val cr = AppContextHolder.instance.application.contentResolver
        compressUri(cr, uri)
    }

    /**
     * 从 file path 压缩图片并保存到缓存目录
     * @return 缓存文件的绝对路径，比例不合法或失败时返回 null
     */
    suspend fun compress(path: String): String? = withContext(Dispatchers.IO) {
        val file = File(path)
        // A missing file yields null without throwing; unreadable files fail inside compressStream
        // instead.
        if (!file.exists()) return@withContext null
        FileInputStream(file).use { compressStream(it) }
    }

    /**
     * 检查比例合法性并压缩
     * @return 压缩后的 Uri，比例不合法返回 null
     */
    suspend fun compressIfValid(uri: Uri): Uri? = withContext(Dispatchers.IO) {
        try {
            // Runs a bounds-only decode, so an over-tall image is rejected before its full bytes
            // are read; compressStream repeats the check.
            val ratio = getAspectRatio(uri) ?: return@withContext null
            if (ratio > MAX_RATIO) return@withContext null
            val cachedPath = compress(uri) ?: return@withContext null
            Uri.fromFile(File(cachedPath))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 检查比例合法性并压缩
     * @return 压缩后的 Uri，比例不合法返回 null
     */
    suspend fun compressIfValid(path: String): Uri? = withContext(Dispatchers.IO) {
        try {
            val ratio = getAspectRatio(path) ?: return@withContext null
            if (ratio > MAX_RATIO) return@withContext null
            val cachedPath = compress(path) ?: return@withContext null
            Uri.fromFile(File(cachedPath))
        } catch (e: Exception) {
            null
        }
    }

    private fun compressUri(cr: ContentResolver, uri: Uri): String? {
        try {
            val input = cr.openInputStream(uri) ?: return null
            return input.use { compressStream(it) }
        } catch (e: Exception) {
            Logger.error("compress uri error: ${e.message}")
        }
        return null
    }

    private fun compressStream(input: InputStream): String? {
        try {
            val bytes = input.readBytes()

            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

            val origW = options.outWidth
            val origH = options.outHeight
            // A bounds decode that cannot parse the data leaves outWidth and outHeight at -1,
            // which lands here.
            if (origH <= 0 || origW <= 0) return null

            val ratio = origH.toFloat() / origW.toFloat()
            if (ratio > MAX_RATIO) {
                Logger.error("比例过大: $ratio")
                return null
            }

            // Narrow enough images are written as the original bytes without re-encoding, still
            // subject to the 1 MB check.
            if (origW <= MAX_WIDTH) {
                // 无需缩放，直接保存原始字节
                return saveBytesToCache(bytes)
            }

            // Target height keeping the ratio, e.g. 1080x2400 gives 2400*540/1080 = 1200.
            val scaledH = (origH * MAX_WIDTH / origW.toFloat()).toInt()

            var sampleSize = 1
            // Doubles the power-of-two sample size until both decoded sides fit the target. For
            // 2000x3000 the target is 540x810, and the size goes 1, 2, 4, giving about 500x750.
            // For 1080x2400 it stops at 2, giving 540x1200.
            while (origW / sampleSize > MAX_WIDTH || origH / sampleSize > scaledH) {
                sampleSize *= 2
            }

            val decodeOptions = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }

            // If the ARGB_8888 decode returns null, one retry uses RGB_565, which needs half the
            // memory per pixel. If both fail, the result is null.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
                ?: run {
                    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
                } ?: return null

            // Sampling can undershoot, as in 500x750 above, so the bitmap is resized to exactly
            // 540 wide. The unscaled source is recycled once the copy exists.
            val scaled = if (bitmap.width != MAX_WIDTH) {
                val s = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, scaledH, true)
                bitmap.recycle()
                s
            } else {
                bitmap
            }

            val result = saveBitmapToCache(scaled)
            scaled.recycle()
            return result
        } catch (e: Exception) {
            Logger.error("compress error: ${e.message}")
        }
        return null
    }

    suspend fun getAspectRatio(uri: Uri): Float? = withContext(Dispatchers.IO) {
        try {
            val cr = AppContextHolder.instance.application.contentResolver
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // If the resolver returns no stream, the options keep their -1 sizes and the result is
            // null.
            cr.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            val w = options.outWidth
            val h = options.outHeight
            if (w > 0 && h > 0) h.toFloat() / w.toFloat() else null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getAspectRatio(path: String): Float? = withContext(Dispatchers.IO) {
        try {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            val w = options.outWidth
            val h = options.outHeight
            if (w > 0 && h > 0) h.toFloat() / w.toFloat() else null
        } catch (e: Exception) {
            null
        }
    }

    private fun saveBitmapToCache(bitmap: Bitmap): String? {
        return try {
            val file = File(
                AppContextHolder.instance.application.cacheDir,
                "img_${System.currentTimeMillis()}.jpg"
            )
            // Tries JPEG quality 90, 80 and so on down to 40 at most, which is six encodes. The
            // loop stops once the output fits, or after the 40 attempt drops quality to 30.
            var quality = 90
            val stream = ByteArrayOutputStream()
            do {
                stream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                quality -= 10
            } while (stream.size() > MAX_SIZE && quality > 30)

            val bytes = stream.toByteArray()
            FileOutputStream(file).use { it.write(bytes); it.flush() }

            // Output still above 1 MB even at quality 40 is discarded.
            if (file.length() > MAX_SIZE) { file.delete(); return null }
            file.absolutePath
        } catch (e: Exception) { null }
    }

    private fun saveBytesToCache(bytes: ByteArray): String? {
        return try {
            val file = File(
                AppContextHolder.instance.application.cacheDir,
                "img_${System.currentTimeMillis()}.jpg"
            )
            FileOutputStream(file).use { it.write(bytes) }
            if (file.length() > MAX_SIZE) { file.delete(); return null }
            file.absolutePath
        } catch (e: Exception) { null }
    }
}
