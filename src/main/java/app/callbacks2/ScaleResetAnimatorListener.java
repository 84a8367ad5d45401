/*
 * Animator listener that returns a view to full size when an animation ends; start, repeat and
 * cancel need no work.
 */
package app.callbacks2;

import android.animation.Animator;
import android.view.View;

public final class ScaleResetAnimatorListener implements Animator.AnimatorListener {
    public final View view;

    public ScaleResetAnimatorListener(View view) {
        this.view = view;
    }

    /**
     * Nothing is needed here because Android also calls onAnimationEnd after a cancel.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Runs whether the animation finished or was cancelled, so the view never stays at a
        // partial scale.
        View view = this.view;
        // Both axes go back to 1, undoing any scale the animation left, whatever pivot it used.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
}
