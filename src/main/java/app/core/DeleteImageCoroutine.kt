/*
 * Deletes the file if it exists, then broadcasts a media-scanner request for its file Uri on the
 * main thread so the media index can refresh that entry.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteImage(context: Context, file: File) {
    if (file.exists()) {
        file.delete()
        withContext(Dispatchers.Main) {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri = Uri.fromFile(file)
            mediaScanIntent.data = contentUri
            context.sendBroadcast(mediaScanIntent)
        }
    }
}
