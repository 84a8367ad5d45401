/*
 * Reveals the gallery's third frame after a 700 ms pause. On the main thread it sets the given
 * layout's height to the view model's targetTop, makes frame3 visible with the filter_update_in
 * animation and starts the supplied AnimatorSet.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import android.animation.AnimatorSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import app.ui.binding.CircleCardBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

suspend fun galleryAnimIn(layout: FrameLayout, viewModel: GalleryViewModel, activity: GalleryActivity, animatorSet: AnimatorSet) {
    delay(700L)
    // View changes run on the main dispatcher whatever dispatcher the caller used.
    withContext(Dispatchers.Main) {
        layout.layoutParams.height = viewModel.targetTop
        (activity.vb as CircleCardBinding).frame3.run {
            visibility = View.VISIBLE
            startAnimation(AnimationUtils.loadAnimation(activity, R.anim.filter_update_in))
            animatorSet.start()
        }
    }
}

/** Starts [galleryAnimIn] on the activity's lifecycle scope (for the Java callers). */
fun launchGalleryAnimIn(layout: FrameLayout, viewModel: GalleryViewModel, activity: GalleryActivity, animatorSet: AnimatorSet) =
    activity.lifecycleScope.launch { galleryAnimIn(layout, viewModel, activity, animatorSet) }
