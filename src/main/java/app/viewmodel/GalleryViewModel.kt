/*
 * Stores the numbers and animator handles that gallery transition listeners share, and saves a
 * face bitmap to app storage. Listeners read and overwrite the public JVM fields directly. The
 * companion's animateFrameHeight runs a 500 ms height tween between 0 and marginPx and keeps it in
 * frameAnimator. saveFaceToLocal writes the file off the main thread and reports the path through
 * savedFacePath.
 */
package app.viewmodel

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Application
import android.graphics.Bitmap
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import app.core.ImageSaver
import app.data.AppPaths
import androidx.lifecycle.viewModelScope
import util.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel(app: Application) : BaseViewModel(app) {

    @JvmField var startHeight = 0
    @JvmField var endHeight = 0
    @JvmField var scaleFrom = 0f
    @JvmField var scaleTo = 0f
    @JvmField var targetTop = 0
    @JvmField var targetBottom = 0
    /**
     * 20 dp converted once for this device, so at density 3 it is 60 px. It serves both as the
     * expanded margin height and as how far the image frame shrinks.
     */
    @JvmField val marginPx: Int = ScreenUtil.dpToPx(app, 20f)
    @JvmField var translateSet: AnimatorSet? = null
    @JvmField var collapseSet: AnimatorSet? = null
    @JvmField var heightAnimator: ValueAnimator? = null
    @JvmField var frameAnimator: ValueAnimator? = null
    @JvmField var translationOffset = 0f

    val savingState = MutableStateFlow(false)
    val fragmentShowing = MutableStateFlow(false)
    val loadingState = MutableLiveData<String>()

    val savedFacePath = MutableLiveData<String>()

    fun saveFaceToLocal(bitmap: Bitmap?) {
        viewModelScope.launch {
            val destPath = AppPaths.getRootPath(appContext) + "/face/.faceTemp"
            withContext(Dispatchers.IO) {
                // A null bitmap saves nothing and posts no value.
                bitmap?.let {
                    val path = ImageSaver.createImageFilePath(destPath)
                    val success = ImageSaver.saveBitmapToUri(appContext, it, path)
                    // A failed save posts nothing, so observers get no signal for failures.
                    if (success) {
                        // postValue is used because this runs on an IO thread, not the main
                        // thread.
                        this@GalleryViewModel.savedFacePath.postValue(path)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun animateFrameHeight(gallery: GalleryViewModel, frame: FrameLayout, expand: Boolean) {
            // expand true animates 0 to marginPx, and expand false animates marginPx to 0.
            val from = if (expand) 0 else gallery.marginPx
            val to = if (expand) gallery.marginPx else 0
            val animator = ValueAnimator.ofInt(from, to)
            animator.addUpdateListener(FrameHeightUpdater(frame))
            animator.setDuration(500L)
            animator.start()
            // Replaces any earlier reference without cancelling that animator.
            gallery.frameAnimator = animator
        }
    }
}
