/*
 * Invalidates the held StarCheckView on every frame of the ValueAnimator it is registered on, so
 * the star is redrawn for each animated value.
 */
package staranim;

import android.animation.ValueAnimator;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

/** Redraws the star on each frame of its bounce. */
public final class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final StarCheckView view;

    public BounceUpdateListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
