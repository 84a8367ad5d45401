/*
 * When a RecyclerView child is attached after the hairstyle activity's initialized flag is set,
 * plays a 400 ms animation that grows two float properties of the view from 0.8 to 1. The
 * AnimatorSet is stored in a view tag, so each recycled item view builds its set once and reuses
 * it, with ScaleResetAnimatorListener attached.
 */
package app.callbacks2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity
import app.tasks.StringDecoder

class HairstyleItemAttachListener(
    val activity: HairstyleActivity
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        StringDecoder.decode("", "")
        // Nothing animates while the activity's initialized flag is false.
        if (activity.initialized) {
            // The animator is cached on the view so it is built only once per item view
            val animator = view.getTag(R.id.hairstyle_animator) as? AnimatorSet ?: run {
                AnimatorSet().also { set ->
                    set.play(
                        ObjectAnimator.ofFloat(view, StringDecoder.decode("", ""), 0.8f, 1f)
                            .setDuration(400)
                    ).with(
                        ObjectAnimator.ofFloat(view, StringDecoder.decode("", ""), 0.8f, 1f)
                            .setDuration(400)
                    )
                    set.duration = 400
                    set.addListener(ScaleResetAnimatorListener(view))
                    view.setTag(R.id.hairstyle_animator, set)
                }
            }
            // The start is skipped while the set is already started or running, so reattaching a
            // view mid-animation does not restart it from 0.8.
            if (!animator.isRunning && !animator.isStarted) {
                animator.start()
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        StringDecoder.decode("", "")
    }
}
