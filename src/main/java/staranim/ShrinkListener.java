/*
 * When the shrink ends, clears the view's shrinkAnimator field and then invalidates the view, so
 * the next draw already finds no shrink animator set.
 */
package staranim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

/** Ends the shrink of the unchecked star. */
public final class ShrinkListener extends AnimatorListenerAdapter {
    public final StarCheckView view;

    public ShrinkListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.shrinkAnimator = null;
        view.invalidate();
    }
}
