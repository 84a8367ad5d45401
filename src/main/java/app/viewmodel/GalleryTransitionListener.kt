/*
 * Runs the second phase of a gallery transition. When the watched animation starts, the margin
 * frame grows. When it ends, the card slides and scales while the image frame shrinks, and the
 * margin frame shrinks back. Every value is read from the shared GalleryViewModel, and the new
 * animators are stored back into it, so its offset, scale and target fields must be set before the
 * watched animation ends.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.cardview.widget.CardView

class GalleryTransitionListener(
    private val gallery: GalleryViewModel,
    private val frame: FrameLayout,
    private val activity: GalleryActivity,
    private val imageFrame: FrameLayout,
    private val card: CardView,
    private val translationDistance: Float,
    private val avatar: CircleAnglesImageView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        GalleryViewModel.animateFrameHeight(gallery, frame, true)
    }

    override fun onAnimationEnd(animation: Animator) {
        val offset = gallery.translationOffset

        val collapseAnimator = AnimatorSet()
        // play().with() groups the three animators so they run together with the set's duration
        // and interpolator.
        collapseAnimator.play(
            ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, -translationDistance, -offset)
        ).with(
            ObjectAnimator.ofFloat(card, View.SCALE_X, gallery.scaleFrom, gallery.scaleTo)
        ).with(
            ObjectAnimator.ofFloat(card, View.SCALE_Y, gallery.scaleFrom, gallery.scaleTo)
        )

        collapseAnimator.duration = 500L
        collapseAnimator.interpolator = AccelerateDecelerateInterpolator()
        gallery.collapseSet = collapseAnimator

        // Example: targetTop 400 with a marginPx of 60 gives 340, so the image frame's height runs
        // from 400 down to 340.
        val currentHeight = gallery.targetTop - gallery.marginPx

        val sizeAnimator = ValueAnimator.ofInt(gallery.targetTop, currentHeight)
        sizeAnimator.addUpdateListener(FrameHeightTransitionUpdater(imageFrame))
        sizeAnimator.addListener(CollapseAnimationListener(gallery, activity))
        sizeAnimator.duration = 500L
        sizeAnimator.start()

        // collapseSet was assigned just above, so this always starts the card animation at the
        // same moment as the height animation.
        gallery.collapseSet?.start()
        gallery.heightAnimator = sizeAnimator

        // getDimension returns the value already converted to pixels for this device.
        val fromWidth = gallery.appContext.resources.getDimension(R.dimen.story_item_width)
        avatar.setBorderWidth(fromWidth)

        // With expand false, the margin frame animates from marginPx back to 0.
        GalleryViewModel.animateFrameHeight(gallery, frame, false)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
