/*
 * Builds and shows the star rating dialog for an activity. It fills a RatingConfig from the device
 * language, the app's RTL support flag, the store URL and two preference switches, then logs a
 * page view. Next it creates the dialog, orders its five stars and attaches cancel, rate and
 * dismiss listeners. The dialog is skipped for Indonesian locales unless allowed, and any
 * exception while building it is printed and leaves nothing shown.
 */
package app.core;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.rate.star.StarCheckView;

import android.content.res.Configuration;

import config.PreferencesProvider;

import app.rateconfig.RatingConfig;

import app.rating.LocaleUtils;
import app.rating.RatingCancelListener;
import app.rating.RatingClickListener;
import app.rating.RatingDialog;
import app.rating.RatingDismissListener;

import app.stars.StarGroup;

import app.tasks.FirebaseEventLogger;

import app.ui.BaseBindingActivity;

import data.bean.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Locale;

public final class RatingDialogLauncher {
    public static void showRatingDialog(final BaseBindingActivity activity) {
        RatingConfig config = new RatingConfig();
        config.rtlLanguage = false;
        config.supportsRtl = false;
        config.useNewStyle = false;
        config.storeUrl = "";
        config.cancelOnTouchOutside = false;
        config.allowIndonesia = false;
        boolean rtl = false;
        try {
            // Arabic, Hebrew (code iw), Persian and Urdu count as right-to-left; if reading the
            // locale throws, rtl stays false.
            String lowerCase = activity.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            if (!lowerCase.equals("ar") && !lowerCase.equals("iw") && !lowerCase.equals("fa") && !lowerCase.equals("ur")) {
                rtl = false;
            } else {
                rtl = true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        config.rtlLanguage = rtl;
        // Bit 0x400000 is ApplicationInfo.FLAG_SUPPORTS_RTL, which is set when the manifest
        // enables RTL layout.
        config.supportsRtl = (activity.getApplicationInfo().flags & 4194304) == 4194304;
        config.useNewStyle = true;
        config.storeUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        activity.getResources().getString(R.string.rate_title);
        // Both switches start false above and can only be turned on here.
        if (PreferencesProvider.isEnabled(activity, "Rate-allowIndonesia")) {
            config.allowIndonesia = true;
        }
        if (PreferencesProvider.isEnabled(activity, "Rate-CancelOnTouchOutside")) {
            config.cancelOnTouchOutside = true;
        }
        // The page view is logged before the Indonesian check, so it is recorded even when the
        // dialog is then skipped.
        FirebaseEventLogger.logEvent(AnalyticsEvent.PV, "Rating");
        LabelLogger labelLogger = new LabelLogger(activity);
        RatingDialog ratingDialog = new RatingDialog();
        ratingDialog.selectedStars = 0;
        try {
            boolean allowIndonesia = config.allowIndonesia;
            // If either the default locale or the activity's configured locale is Indonesian, the
            // call ends without showing anything.
            if (!allowIndonesia) {
                if (LocaleUtils.isIndonesian(Locale.getDefault())) {
                    return;
                }
                Configuration configuration = activity.getResources().getConfiguration();
                if (configuration != null && LocaleUtils.isIndonesian(configuration.locale)) {
                    return;
                }
            }
            ArrayList<StarCheckView> arrayList = new ArrayList<>();
            StarGroup starGroup = new StarGroup();
            starGroup.callback = new StarGroup.Callback(starGroup);
            // checkedIndex -1 and checked false start the group with no star chosen.
            starGroup.checkedIndex = -1;
            starGroup.checked = false;
            // The group keeps this list by reference; the list is filled below from the dialog's
            // star fields once createDialog has run.
            starGroup.stars = arrayList;
            ratingDialog.starGroup = starGroup;
            ratingDialog.dialog = ratingDialog.createDialog(activity, config, starGroup, labelLogger);
            // The Rate-CancelOnTouchOutside switch read above decides whether a touch outside
            // closes the dialog.
            ratingDialog.dialog.setCanceledOnTouchOutside(config.cancelOnTouchOutside);
            // Right-to-left languages list the stars in reverse unless the app supports RTL layout
            if (!config.rtlLanguage || config.supportsRtl) {
                arrayList.add(ratingDialog.star1);
                arrayList.add(ratingDialog.star2);
                arrayList.add(ratingDialog.star3);
                arrayList.add(ratingDialog.star4);
                arrayList.add(ratingDialog.star5);
            } else {
                arrayList.add(ratingDialog.star5);
                arrayList.add(ratingDialog.star4);
                arrayList.add(ratingDialog.star3);
                arrayList.add(ratingDialog.star2);
                arrayList.add(ratingDialog.star1);
            }
            ratingDialog.dialog.setOnCancelListener(new RatingCancelListener());
            ratingDialog.rateButton.setOnClickListener(new RatingClickListener(ratingDialog, config, activity, labelLogger));
            ratingDialog.dialog.setOnDismissListener(new RatingDismissListener());
            ratingDialog.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
