package app.crop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Leaves a grid card at full size when its attach animation ends or is cut short. */
class ViewAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.scaleX = 1f
        view.scaleY = 1f
    }
}
