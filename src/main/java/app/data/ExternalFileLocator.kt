/*
 * Gives the external files directory for the fixed name, or the internal file-stream path when
 * that is null.
 */
package app.data

import android.content.Context
import java.io.File

class ExternalFileLocator(
    private val context: Context,
    private val fileName: String,
) : (String) -> File {

    override fun invoke(it: String): File {
        val dir = context.getExternalFilesDir(fileName)
        return dir ?: context.getFileStreamPath(fileName)
    }
}
