/*
 * Binds a Lottie animation view. It widens the view to 1.25 times the screen width and attaches a
 * one-shot listener. When the animation ends, that listener calls b0 on the view model's
 * mediaPermissionDialog if one is set, then unregisters itself.
 */
package app.viewmodel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.core.App
import app.dialog.Binder
import app.holder.BindingHolder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import com.airbnb.lottie.LottieAnimationView

class LottieBinder(
    @JvmField val fragment: BaseViewModel,
): Binder {
    override fun bind(holder: BindingHolder) {
        val lottie_animation_view = holder.findView(R.id.lottie_animation_view)
            as LottieAnimationView

        // For example, a 1080-pixel screen gives 1350, wider than the screen itself.
        val finalWidth = (App.screenWidth() * 1.25f).toInt()
        lottie_animation_view.getLayoutParams().width = finalWidth

        val listener = AnimationEndListener(fragment, lottie_animation_view)
        lottie_animation_view.addAnimatorListener(listener)
    }

    class AnimationEndListener(
        @JvmField val fragment: BaseViewModel,
        @JvmField val lottie_animation_view: LottieAnimationView,
    ): AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            val target = this.fragment

            var dialog = target.mediaPermissionDialog
            if(dialog != null) {
                dialog.b0()
            }

            // Removing the listener stops later plays from calling the dialog again.
            lottie_animation_view.removeAnimatorListener(this)
        }
    }
}
