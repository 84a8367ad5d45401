/*
 * An AnimationListener that acts only on the end callback, where it makes mainLayout in the
 * activity's ActivityProBinding visible. The start and repeat callbacks do nothing. If the
 * animation never reaches its end, the layout keeps its previous visibility.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity;

import android.view.View;
import android.view.animation.Animation;

import app.ui.binding.ActivityProBinding;

/**
 * Shows the Pro main layout when the animation ends.
 */
public final class ProActivityAnimationListener
implements Animation.AnimationListener
{
    public final ProActivity activity;

    public ProActivityAnimationListener(ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        String TAG = ProActivity.TAG;

        ((ActivityProBinding)this.activity.getVb()).mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
