/*
 * Holds a row of star views, a finished flag and a single rotate animator. StarListener carries
 * one star's view and checked state together with its controller, so end-of-animation callbacks
 * such as RotateListener can reach the controller's shared fields.
 */
package starrating;

import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

/** A row of stars: the checked star rocks once its ripple ends, until the row is finished. */
public class StarRatingController {
    public ArrayList<StarCheckView> checkViews;
    public boolean finished;
    /**
     * Null while no rotation runs; RotateListener sets it back to null when the rotation ends.
     */
    public ObjectAnimator rotateAnimator;

    public static final class StarListener implements StarCheckView.AnimationEndListener {
        private final StarRatingController outer;
        private final View view;
        private final boolean checked;

        public StarListener(StarRatingController outer, View view, boolean checked) {
            this.outer = outer;
            this.view = view;
            this.checked = checked;
        }

        public StarRatingController getOuter() {
            return outer;
        }

        public View getView() {
            return view;
        }

        public boolean getChecked() {
            return checked;
        }
    }
}
