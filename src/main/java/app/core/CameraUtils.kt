/*
 * Launches the system camera to write a full-size photo into a new file in the app's camera
 * folder, and hands back that file's path. createIntent makes the file, stores its path in
 * lastPhotoPath and passes a FileProvider URI as EXTRA_OUTPUT. parseResult later reads that same
 * field, so every result depends on the launch before it. Non-empty files from a successful
 * capture are sent to the media scanner, and files from cancelled or empty captures are deleted.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import app.data.AppPaths
import app.media.FileNames
import app.media.Logger2 as Logger
import app.media.MediaScanner
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CameraUtils {
    /**
     * Create a [File] named a using formatted timestamp with the current date and time.
     *
     * @return A [File] object.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName: String = "IMG_" + "${timeStamp}_"
        // mkdir creates only the last directory level, so creating the file fails unless the
        // parent of cameraDir already exists.
        val storageDir: File = File(AppPaths.cameraDir)
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }

        // createTempFile puts a random number between prefix and suffix, so two captures in the
        // same second still get distinct names.
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            Logger.debug("CameraUtils", "createCameraTempFile:$absolutePath")
        }
    }

    class TakePhotoContract : ActivityResultContract<Any, String?>() {
        override fun createIntent(context: Context, input: Any): Intent {
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(context.packageManager) != null) {
                    val newFile: File
                    try {
                        newFile = createImageFile().apply {
                            lastPhotoPath = absolutePath
                        }
                        val uri: Uri = FileProvider.getUriForFile(context, App.getAuthority() + ".fileprovider", newFile)
                        Logger.log("CameraUtils", "resultCode:${uri}  -------------", 2)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        takePictureIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    } catch (t: Exception) {
                        Logger.error("CameraUtils", "take photo create file failed!", t)
                        t.printStackTrace()
                    }
                }
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            Logger.log("CameraUtils", "resultCode:${resultCode}  -------------", 2)
            return if (resultCode == Activity.RESULT_OK) {
                // lastPhotoPath is not cleared here, so it still names the last file after this
                // returns. A null path on RESULT_OK gives null.
                lastPhotoPath?.let {
                    Logger.log("CameraUtils", "resultCode:${resultCode}  + it:$it", 2)
                    if (it.isNotEmpty()) {
                        // A zero-length file means the camera wrote nothing, so that file is
                        // deleted and null is returned.
                        if (File(it).length() > 0) {
                            MediaScanner.broadcastScanFile(App.context, it)
                            return it
                        }
                        FileNames.delete(lastPhotoPath)
                    }
                    null
                }
            } else {
                Logger.log("CameraUtils", "resultCode:${resultCode}  + path:${lastPhotoPath}", 2)
                // Any result other than OK, including cancel, deletes the prepared file.
                FileNames.delete(lastPhotoPath)
                null
            }
        }
    }

    /**
     * Shared by createIntent and parseResult. It is overwritten on each launch that manages to
     * create a file.
     */
    var lastPhotoPath: String? = null

    val takePhotoContract = TakePhotoContract()
}
