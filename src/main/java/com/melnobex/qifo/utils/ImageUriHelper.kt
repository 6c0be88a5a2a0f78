package com.melnobex.qifo.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUriHelper {

    suspend fun getImageUri(context: Context, imagePath: String?): Uri? = withContext(Dispatchers.IO) {
        // Null or empty input returns null without touching disk or network.
        if (imagePath.isNullOrEmpty()) return@withContext null
        try {
            if (isNetworkUrl(imagePath)) downloadNetworkImage(context, imagePath)
            else resolveUri(context, imagePath)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun downloadNetworkImage(context: Context, imageUrl: String): Uri? = withContext(Dispatchers.IO) {
        return@withContext try {
            // submit().get() blocks this IO thread until Glide has the file on disk, so the
            // returned Uri points at Glide's downloaded copy.
            val file = Glide.with(context)
                .asFile()
                .load(imageUrl)
                .submit()
                .get()
            toContentUri(context, file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun handleFileUri(fileUri: String, context: Context): Uri? = withContext(Dispatchers.IO) {
        try {
            if (fileUri.startsWith("file://")) {
                val path = fileUri.removePrefix("file://")
                val file = File(path)
                if (file.exists()) toContentUri(context, file) else null
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Makes blocking exists() checks on disk; getImageUri calls it on Dispatchers.IO.
     */
    fun resolveUri(context: Context, uri: String): Uri? {
        return try {
            when {
                uri.startsWith("content://") -> Uri.parse(uri)
                uri.startsWith("file://") -> {
                    val path = uri.removePrefix("file://")
                    val file = File(path)
                    if (file.exists()) toContentUri(context, file) else null
                }
                else -> {
                    // Anything without a known scheme is treated as a plain filesystem path, e.g.
                    // /data/x.jpg.
                    val file = File(uri)
                    if (file.exists()) toContentUri(context, file) else null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Falls back to a plain file:// Uri when the FileProvider cannot serve the file
    fun toContentUri(context: Context, file: File): Uri {
        return try {
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            Uri.fromFile(file)
        }
    }

    private fun isNetworkUrl(path: String) =
        path.startsWith("http://") || path.startsWith("https://")


}
