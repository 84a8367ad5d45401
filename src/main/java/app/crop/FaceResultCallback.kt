/*
 * Handles the face check of the cropped photo: with a face and a bitmap, it saves the bitmap to a
 * new file on an IO thread and posts that path to loadingState; otherwise the loading dialog
 * closes and the no-face handling runs.
 */
package app.crop

import androidx.lifecycle.viewModelScope
import app.core.ImageSaver
import app.data.AppPaths
import app.data.FaceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The cropped photo's face check: with a face it is saved and its path goes on to generation; else the hint shows. */
class FaceResultCallback(private val host: CropFragment) : (FaceData) -> Unit {
    override fun invoke(result: FaceData) {
        val activity = host.getGalleryActivity()
        val bitmap = host.croppedBitmap
        // A null faceInfo counts as zero faces.
        if ((result.faceInfo?.num ?: 0) <= 0 || bitmap == null) {
            activity?.hideDialogLoading()
            activity?.handleNoFace()
            return
        }
        val vm = host.viewModel
        val context = host.appContext
        vm.viewModelScope.launch(Dispatchers.IO) {
            val path = ImageSaver.createImageFilePath(AppPaths.getRootPath(context) + "/face/.faceTemp")
            if (ImageSaver.saveBitmapToUri(context, bitmap, path)) {
                vm.loadingState.postValue(path)
            } else {
                // A failed save only closes the loading dialog, switching to the main thread to do
                // so.
                withContext(Dispatchers.Main) { activity?.hideDialogLoading() }
            }
        }
    }
}
