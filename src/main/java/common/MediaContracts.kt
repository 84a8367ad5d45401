/*
 * Takes a camera photo into a new file under the app's camera folder and gives back the file's
 * path. The one shared contract instance remembers that file between building the intent and
 * reading the result. The result is read from the file, not from the returned intent.
 */
package common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import app.data.AppPaths
import java.io.File

/** The picker's contracts: [pickContent] takes a photo with the camera into the app's files and gives its path. */
object MediaContracts {
    @JvmField
    val pickContent: ActivityResultContract<Any, String?> = TakePhoto()

    class TakePhoto : ActivityResultContract<Any, String?>() {
        private var photo: File? = null

        override fun createIntent(context: Context, input: Any): Intent {
            val dir = File(AppPaths.getDir(context, "camera")).apply { mkdirs() }
            val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
            photo = file
            // The camera app writes through this content URI under the package's fileprovider
            // authority, and the grant flags allow it.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            // Null when this instance built no intent, when the capture was cancelled, or when the
            // camera left the file empty.
            val file = photo ?: return null
            return if (resultCode == Activity.RESULT_OK && file.length() > 0) file.absolutePath else null
        }
    }
}
