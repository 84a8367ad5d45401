/*
 * When the splash lottieView animation ends, removes this listener from the view before opening
 * the pro screen. Detaching first means any later end event no longer reaches this listener.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.binding.SplashGuideBinding as ActivitySplashGuideBinding

internal class SplashAnimatorListener(private val activity: SplashGuideActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        with(SplashGuideActivity.DEFAULT_INDEX) {
            (activity.vb as ActivitySplashGuideBinding).lottieView.removeAnimatorListener(this@SplashAnimatorListener)
        }
        activity.openProActivity()
    }
}
