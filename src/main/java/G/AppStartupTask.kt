package G

import android.content.Context
import java.io.File

/** Start-up housekeeping off the main thread: the app's cloud cache folder exists before anything is saved there. */
class AppStartupTask(val context: Context) : Runnable {
    override fun run() {
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        File(root, ".clound").mkdirs()
    }
}
