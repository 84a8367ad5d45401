/*
 * Keeps which star in the list was tapped and redraws the stars through check. Callback turns a
 * tap on a star view into that view's position in stars and then calls check. stars must be
 * assigned first, or taps are ignored.
 */
package app.stars;

import android.view.View;

import java.util.ArrayList;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;
import starrating.StarRatingController;

/** The five stars of the rating dialog: a tap checks every star up to the one tapped. */
public final class StarGroup extends StarRatingController {
    public Callback callback;
    public int checkedIndex = -1;
    public boolean checked;
    public ArrayList<StarCheckView> stars;

    public void check(int index) {
        checkViews = stars;
        checkedIndex = index;
        checked = index >= 0;
        finished = false;
        // With index 2 of five, stars 0 and 1 are checked at once, star 2 animates to checked, and
        // stars 3 and 4 are unchecked. A view missing from the list gives index -1, which unchecks
        // every star.
        for (int i = 0; i < stars.size(); i++) {
            StarCheckView star = stars.get(i);
            if (i == index) {
                star.setOnAnimationEnd(new StarListener(this, star, true));
                star.animateCheck(true, true);
            } else {
                star.setCheck(i < index);
            }
        }
    }

    public static final class Callback implements View.OnClickListener {
        public final StarGroup group;

        public Callback(StarGroup group) {
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            if (group.stars != null) {
                group.check(group.stars.indexOf(view));
            }
        }
    }
}
