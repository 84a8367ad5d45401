package app.media

import java.io.File
import java.util.Locale

/** File-name and file-existence helpers for the app's saved images and videos. */
object FileNames {
    private val imageExtensions = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif")

    @JvmStatic
    fun isValidPath(path: String?): Boolean = !path.isNullOrBlank()

    @JvmStatic
    fun exists(path: String?): Boolean = isValidPath(path) && File(path!!).exists()

    @JvmStatic
    fun fileExists(path: String?): Boolean = exists(path) && File(path!!).isFile

    /** A file that exists and holds data; takes a File or a path. */
    @JvmStatic
    fun isFileValid(file: Any?): Boolean {
        val f = when (file) {
            is File -> file
            is String -> if (isValidPath(file)) File(file) else return false
            else -> return false
        }
        return f.isFile && f.length() > 0
    }

    @JvmStatic
    fun isImage(path: String?): Boolean {
        if (!isValidPath(path)) return false
        return path!!.substringAfterLast('.', "").lowercase(Locale.ROOT) in imageExtensions
    }

    /** [prefix] + the current time + [suffix], with a counter added while such a file exists. */
    @JvmStatic
    fun createFileName(prefix: String, suffix: String): String {
        val base = prefix + System.currentTimeMillis()
        var name = base + suffix
        var n = 1
        while (File(name).exists()) {
            name = base + "_" + n++ + suffix
        }
        return name
    }

    @JvmStatic
    fun delete(path: String?): Boolean = exists(path) && File(path!!).delete()

    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && file.exists() && file.delete()
}
