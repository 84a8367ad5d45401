/*
 * Handles the rate button of RatingDialog. It reads the star count from the dialog's StarGroup,
 * records that count on the dialog, logs it, and then dismisses the Dialog held in the dialog's
 * dialog field.
 */
package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.LabelLogger;
import app.rateconfig.RatingConfig;

/** Rate button: five stars open the store page, fewer only close the dialog; no star does nothing. */
public final class RatingClickListener implements View.OnClickListener {
    public final RatingDialog ratingDialog;
    public final RatingConfig config;
    public final Activity activity;
    public final LabelLogger labelLogger;

    public RatingClickListener(RatingDialog ratingDialog, RatingConfig config, Activity activity, LabelLogger labelLogger) {
        this.ratingDialog = ratingDialog;
        this.config = config;
        this.activity = activity;
        this.labelLogger = labelLogger;
    }

    @Override
    public void onClick(View view) {
        // checkedIndex starts at -1, so a press before any star is tapped gives 0 and returns
        // early. Tapping the third star gives index 2, which makes 3 stars and the label Rate_3.
        int stars = ratingDialog.starGroup.checkedIndex + 1;
        if (stars <= 0) {
            return;
        }
        ratingDialog.selectedStars = stars;
        labelLogger.log("Rate_" + stars);
        if (stars == 5) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        ratingDialog.dialog.dismiss();
    }
}
