package app.core

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.media.FileNames
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/** Writes bitmaps to files, to the cache or to the shared gallery, and makes new file paths. */
object ImageSaver {
    private const val ALBUM = "PixMe"

    /** A new `.png` path in [dirPath]; the folder is made when missing. */
    @JvmStatic
    fun createImageFilePath(dirPath: String): String {
        val dir = File(dirPath)
        if (dir.exists() && !dir.isDirectory) dir.delete()
        dir.mkdirs()
        return FileNames.createFileName("$dirPath/IMG_", ".png")
    }

    /** A new `.mp4` path: in the app's cache when [temp], else in the shared Movies folder. */
    @JvmStatic
    fun createVideoFilePath(context: Context, temp: Boolean): String {
        val dir = if (temp) File(context.cacheDir, "video") else
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), ALBUM)
        dir.mkdirs()
        return FileNames.createFileName(dir.absolutePath + "/VID_", ".mp4")
    }

    /** A new entry in the shared Pictures collection for a PNG image. */
    @JvmStatic
    fun createMediaStoreImageUri(context: Context): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM)
            }
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /** Writes [bitmap] as PNG to [target], a file path or a `content://` uri; true when written. */
    @JvmStatic
    fun saveBitmapToUri(context: Context, bitmap: Bitmap, target: String): Boolean {
        return try {
            openOutput(context, target)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Saves [bitmap]: to the app's cache when [temp], else to the shared gallery. Returns the saved
     * file's path (or uri), null when the write failed.
     */
    @JvmStatic
    fun saveTempBitmap(context: Context, bitmap: Bitmap, temp: Boolean): String? {
        val target = if (temp || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val dir = if (temp) File(context.cacheDir, "temp").absolutePath
            else File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM).absolutePath
            createImageFilePath(dir)
        } else {
            createMediaStoreImageUri(context)?.toString() ?: return null
        }
        return if (saveBitmapToUri(context, bitmap, target)) target else null
    }

    private fun openOutput(context: Context, target: String): OutputStream? =
        if (target.startsWith("content://")) context.contentResolver.openOutputStream(Uri.parse(target))
        else File(target).let { it.parentFile?.mkdirs(); FileOutputStream(it) }
}
