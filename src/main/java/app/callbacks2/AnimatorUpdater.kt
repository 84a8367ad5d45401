/*
 * Handles animator frames in two modes: kind 0 moves and relabels the progress text on the
 * generate-loading screen, and any other kind copies the animated float into a view's alpha.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import android.animation.ValueAnimator
import app.ui.binding.BannerHomeBinding

class AnimatorUpdater(private val kind: Int, private val target: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val activity = target as GenerateLoadingActivity
                // The int value is read as tenths of a percent: 500 moves the label half the
                // progress bar's width past the w_2 offset.
                val value = (animator.animatedValue ?: 0f) as Int
                (activity.vb as BannerHomeBinding).textView3.setTranslationX(
                    activity.resources.getDimension(R.dimen.w_2) + value * (activity.vb as BannerHomeBinding).progressBar.getWidth() / 1000.0f
                )
                // Integer division, so 805 shows 80%.
                val percent = value / 10
                (activity.vb as BannerHomeBinding).textView3.setText("$percent%")
                // Reaching 80% while a result is still pending cancels the progress animator,
                // which freezes the label there.
                if (percent >= 80 && activity.isResultPending) {
                    activity.progressAnimator?.cancel()
                }
            }
            else -> {
                val view = target as android.view.View
                val alpha = animator.animatedValue as Float
                view.alpha = alpha
            }
        }
    }
}
