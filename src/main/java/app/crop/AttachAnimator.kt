/*
 * Animates each list item's view as it attaches to the window, but only while the fragment's
 * scrolledDown flag (kept by ScrollTracker) is true. Two float properties of the view run from 0.8
 * to 1.0 together over 400 ms. The AnimatorSet is built once per view and cached in the view's
 * tag, so a recycled view reuses its own set.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tasks.StringDecoder

class AttachAnimator(val fragment: PhotoListFragment) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        // Before any scroll, or after scrolling up, attached items are shown without animation.
        if (this.fragment.scrolledDown) {
            val tag = view.getTag(R.id.animOutOn)
            var animatorSet = tag as? AnimatorSet
            // First attach of this view: build the set and store it under R.id.animOutOn so later
            // attaches find it.
            if (animatorSet == null) {
                animatorSet = AnimatorSet()
                animatorSet.play(
                    ObjectAnimator.ofFloat(view, StringDecoder.decode("", ""), 0.8f, 1.0f).setDuration(400)
                ).with(
                    ObjectAnimator.ofFloat(view, StringDecoder.decode("", ""), 0.8f, 1.0f).setDuration(400)
                )

                animatorSet.setDuration(400)
                animatorSet.addListener(ViewAnimatorListener(view))
                view.setTag(R.id.animOutOn, animatorSet)
            }

            // A set still playing from an earlier attach is left alone rather than restarted
            // midway.
            if (!animatorSet.isRunning && !animatorSet.isStarted) {
                animatorSet.start()
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
