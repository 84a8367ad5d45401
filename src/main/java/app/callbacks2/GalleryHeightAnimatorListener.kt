/*
 * On every animation frame, copies the animator's current value into the height of the gallery
 * activity's frame3. Reassigning layoutParams is what asks the view to lay out again.
 */
package app.callbacks2

import android.animation.ValueAnimator
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.ui.binding.CircleCardBinding

class GalleryHeightAnimatorListener(
    val activity: GalleryActivity
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val state = GalleryActivity.STATE
        StringDecoder.decode("", "")
        // The animator must produce Int values, for example from ValueAnimator.ofInt; a Float
        // value would fail this cast.
        val newHeight = animator.animatedValue as Int
        StringDecoder.decode("", "")
        activity.vb.apply {
            val layoutParams = frame3.layoutParams
            layoutParams.height = newHeight
            frame3.layoutParams = layoutParams
        }
    }
}
