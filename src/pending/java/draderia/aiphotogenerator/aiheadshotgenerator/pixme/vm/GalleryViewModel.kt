/*
 * View model for the gallery screen that holds animation state for the view layer and saves a face
 * bitmap into app storage. saveFaceToLocal builds the target path on the main dispatcher, writes
 * the file on IO and posts the path only when the save succeeds. animatePadding starts a 500 ms
 * integer animation between 0 and cornerRadius and stores it on the model.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Application
import android.graphics.Bitmap
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import display.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import manager.ConfigManager
import ui.PaddingUpdateListener
import util.FileUtils

class GalleryViewModel(app: Application) : BaseViewModel(app) {

    var previousOffset = 0
    var currentOffset = 0
    var startScale = 0f
    var endScale = 0f
    var startSize = 0
    var endSize = 0
    /**
     * 20 dp converted to pixels; at density 3 this is 60.
     */
    val cornerRadius = DensityUtils.dp2px(app, 20f)
    var fadeInSet: AnimatorSet? = null
    var fadeOutSet: AnimatorSet? = null
    var scaleAnimator: ValueAnimator? = null
    var slideAnimator: ValueAnimator? = null
    var alphaValue : Float = 0f

    /**
     * Starts as false and is typed Any, so collectors must check the type of each value.
     */
    val resultState = MutableStateFlow<Any>(false)


    val savedFilePath = MutableLiveData<String>()
    /**
     * A null bitmap does nothing, and a failed save posts nothing, so observers see only paths
     * that were written.
     */
    fun saveFaceToLocal(bitmap : Bitmap?) {
        viewModelScope.launch {
            val filePath = ConfigManager.getRootPath(context) + "/face/.faceTemp"
            withContext(Dispatchers.IO){
                bitmap?.let {
                    val newFile = FileUtils.newFilePath(filePath)
                    if (FileUtils.saveBitmap(context,it,newFile)){
                        savedFilePath.postValue(newFile)
                    }
                }
            }
        }
    }
    companion object {

        @JvmStatic
        fun animatePadding(model: GalleryViewModel, view: FrameLayout, isAdOpen: Boolean) {
            val slideAnimator =
                ValueAnimator.ofInt(if (isAdOpen) 0 else model.cornerRadius, if (isAdOpen) model.cornerRadius else 0)
                    .apply {
                        // Add a listener to update the padding during the animation
                        addUpdateListener(PaddingUpdateListener(view))
                        duration = 500
                    }

            slideAnimator.start()
            model.slideAnimator = slideAnimator

        }
    }

}
