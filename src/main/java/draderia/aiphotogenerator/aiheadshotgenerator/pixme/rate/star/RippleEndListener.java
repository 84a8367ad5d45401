/*
 * Handles the end of a StarCheckView ripple. If the star is checked and the controller is not
 * finished, it unchecks every view the controller holds and starts a wiggle rotation. In every
 * case it clears the ripple animator afterwards.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

import starrating.RotateListener;
import starrating.StarRatingController;

public final class RippleEndListener extends AnimatorListenerAdapter {
    public final StarCheckView view;

    public RippleEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        StarCheckView starView = this.view;
        // A non-null listener must be a StarRatingController.StarListener; any other
        // implementation makes the cast throw ClassCastException.
        StarCheckView.AnimationEndListener animationEndListener = starView.animationEndListener;
        if (animationEndListener != null) {
            StarRatingController.StarListener starListener = (StarRatingController.StarListener) animationEndListener;
            StarRatingController starOper = starListener.getOuter();
            if (starListener.getChecked() && !starOper.finished) {
                ArrayList<StarCheckView> checkViews = starOper.checkViews;
                if (checkViews != null) {
                    for (StarCheckView checkView : checkViews) {
                        // Null entries in the controller's list are skipped.
                        if (checkView != null) {
                            checkView.setCheck(false);
                        }
                    }
                }
                (starOper.rotateAnimator = ObjectAnimator.ofFloat(starListener.getView(), "rotation", new float[]{20.0f, -20.0f, 20.0f, -20.0f, 0.0f}))
                        .setDuration(2000L);
                // The animator just built swings the view to 20 and -20 degrees twice, then
                // settles at 0 over 2000 ms; RotateListener receives its callbacks.
                starOper.rotateAnimator.addListener(new RotateListener(starListener));
                starOper.rotateAnimator.start();
            }
        }
        // Cleared last, so onDraw stops drawing the ripple layer.
        starView.rippleAnimator = null;
    }
}
