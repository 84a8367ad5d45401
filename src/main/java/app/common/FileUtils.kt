package app.common

import java.io.File
import java.util.concurrent.TimeUnit

object FileUtils {
    private val MAX_AGE_MS = TimeUnit.DAYS.toMillis(7)

    /** A task that deletes the folder's files last written more than a week ago. */
    @JvmStatic
    fun cleanFiles(dirPath: String): Runnable = Runnable {
        val now = System.currentTimeMillis()
        File(dirPath).listFiles()?.forEach { file ->
            if (file.isFile && now - file.lastModified() > MAX_AGE_MS) {
                file.delete()
            }
        }
    }
}
