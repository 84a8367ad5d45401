package storage

import android.content.Context
import java.io.File

/** Where the app keeps its scratch files. */
class FileStore private constructor(private val context: Context) {
    fun workDir(): File = File(context.cacheDir, "work")

    companion object {
        @JvmStatic
        fun get(context: Context) = FileStore(context.applicationContext)
    }
}
