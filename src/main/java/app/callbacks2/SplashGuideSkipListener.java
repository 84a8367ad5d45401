/*
 * Lets the user skip the onboarding pager from any page: it ends the new-user flow and then opens
 * the pro screen through the activity.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity;

import android.view.View;

import app.data.AppPrefs;
import app.ui.binding.SplashGuideBinding;
import app.viewmodel.StepViewModel;

public final class SplashGuideSkipListener implements View.OnClickListener {
    public final SplashGuideActivity activity;

    public SplashGuideSkipListener(SplashGuideActivity splashGuideActivity) {
        this.activity = splashGuideActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = SplashGuideActivity.DEFAULT_INDEX;
        SplashGuideActivity splashGuideActivity = this.activity;
        StepViewModel stepViewModel = (StepViewModel) splashGuideActivity.getVm();
        ((SplashGuideBinding) splashGuideActivity.getVb()).viewPager.getCurrentItem();
        stepViewModel.getClass();
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        androidx.datastore.preferences.core.Preferences.Key<Integer> key = AppPrefs.Keys.getKeyH();
        appPrefs.getClass();
        AppPrefs.getIntOrDefault(key, 1);
        // finishNewUserTrip runs before openProActivity, so the flow is marked finished before the
        // pro screen is launched.
        splashGuideActivity.finishNewUserTrip();
        splashGuideActivity.openProActivity();
    }
}
