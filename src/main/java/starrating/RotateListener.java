/*
 * When the rotation ends, clears the controller's rotateAnimator and sets each star checked or
 * unchecked by its place relative to the listener's view.
 */
package starrating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

/** After the checked star has rocked, the stars up to it are shown checked again. */
public final class RotateListener extends AnimatorListenerAdapter {
    public final StarRatingController.StarListener listener;

    public RotateListener(StarRatingController.StarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        StarRatingController controller = listener.getOuter();
        controller.rotateAnimator = null;
        ArrayList<StarCheckView> views = controller.checkViews;
        if (views == null) {
            return;
        }
        // indexOf gives -1 when the view is not in the list, and then every star is unchecked.
        // With last at 2 in a row of five, stars 0 to 2 are checked and 3 and 4 are not.
        int last = views.indexOf(listener.getView());
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setCheck(i <= last);
        }
    }
}
