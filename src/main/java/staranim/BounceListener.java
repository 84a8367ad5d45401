package staranim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

/** Ends the bounce: the star is drawn at its full size again. */
public final class BounceListener extends AnimatorListenerAdapter {
    public final StarCheckView view;

    public BounceListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.bounceAnimator = null;
        view.invalidate();
    }
}
