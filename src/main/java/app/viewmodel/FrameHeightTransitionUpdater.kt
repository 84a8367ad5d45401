/*
 * Writes each integer value of a ValueAnimator into the frame's layout height, and reassigns the
 * params so the frame lays itself out again.
 */
package app.viewmodel

import android.animation.ValueAnimator
import android.widget.FrameLayout

class FrameHeightTransitionUpdater(private val frame: FrameLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val layoutParams = frame.layoutParams
        layoutParams.height = value
        frame.layoutParams = layoutParams
    }
}
