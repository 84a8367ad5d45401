/*
 * Builds the rating dialog's view and keeps references to its parts for the click listeners.
 * createDialog inflates the layout, finds the five stars and the rate button, and sends every star
 * tap to the StarGroup's callback. It returns the Dialog without storing it. RatingClickListener
 * dismisses the dialog field, so the caller must assign that field.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.core.LabelLogger;
import app.rateconfig.RatingConfig;
import app.stars.StarGroup;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

/** The five-star dialog: its view, its stars and its rate button. */
public final class RatingDialog {
    public Dialog dialog;
    public StarGroup starGroup;
    /**
     * RatingClickListener sets this to the chosen count, 1 to 5, just before it dismisses the
     * dialog.
     */
    public int selectedStars;
    public StarCheckView star1;
    public StarCheckView star2;
    public StarCheckView star3;
    public StarCheckView star4;
    public StarCheckView star5;
    public Button rateButton;

    public Dialog createDialog(Activity activity, RatingConfig config, StarGroup group, LabelLogger labelLogger) {
        Dialog created = new Dialog(activity);
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null, false);
        star1 = root.findViewById(R.id.star1);
        star2 = root.findViewById(R.id.star2);
        star3 = root.findViewById(R.id.star3);
        star4 = root.findViewById(R.id.star4);
        star5 = root.findViewById(R.id.star5);
        rateButton = root.findViewById(R.id.rateButton);
        for (StarCheckView star : new StarCheckView[] {star1, star2, star3, star4, star5}) {
            star.setOnClickListener(group.callback);
        }
        // The stars row is forced to right-to-left only when the language is right-to-left and RTL
        // support is off.
        if (config.rtlLanguage && !config.supportsRtl) {
            root.findViewById(R.id.stars).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        labelLogger.log("Rating_show");
        created.setContentView(root);
        return created;
    }
}
