package app.preview.ui

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView
import app.core.BitmapUtils
import app.media.UriUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.ScreenUtil

/**
 * Utility class for loading bitmap images for PreviewView.
 * It handles image loading and scaling.
 *
 * @param previewView The PreviewView to load the image for.
 * @param imagePath The path or URI of the image to load.
 */
class PreviewImageLoader(
    private val previewView: PreviewView,
    private val imagePath: String
) {

    /**
     * Loads the image from the provided path and sets it to the PreviewView.
     * The image is scaled according to the screen dimensions and displayed on the main thread.
     */
    suspend fun loadImage() {
        val context = previewView.context
        // Decoding runs on the caller's dispatcher and is requested at screen size, so call this
        // off the main thread.
        val sourceBitmap = BitmapUtils.loadScaledBitmap(
            context,
            ScreenUtil.getScreenWidth(context),
            ScreenUtil.getScreenHeight(context),
            UriUtils.toUri(imagePath)
        )
        // The view is only updated here, on the main thread.
        withContext(Dispatchers.Main) {
            previewView.setOrgBitmap(sourceBitmap)
        }
    }
}
