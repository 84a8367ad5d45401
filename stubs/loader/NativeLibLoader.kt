// Stands in for the app's native library loader (a ReLinker-style helper that is not in the repo): it
// loads lib<name>.so from the system path or the app's native library folder, or throws
// UnsatisfiedLinkError when neither has it (as here, where the face and token libraries can't be had).
package loader

import android.content.Context
import android.util.Log
import java.io.File

class NativeLibLoader {
    fun load(context: Context?, name: String) {
        try {
            System.loadLibrary(name)
            return
        } catch (e: UnsatisfiedLinkError) {
            log("System.loadLibrary failed for %s", name)
        }
        val dir = context?.applicationInfo?.nativeLibraryDir
        val file = if (dir != null) File(dir, System.mapLibraryName(name)) else null
        if (file == null || !file.isFile) throw UnsatisfiedLinkError("lib$name.so is not in ${dir ?: "the app"}")
        System.load(file.absolutePath)
        log("%s loaded", name)
    }

    companion object {
        @JvmStatic
        fun log(format: String, vararg args: Any?) {
            Log.d("NativeLibLoader", String.format(format, *args))
        }
    }
}
