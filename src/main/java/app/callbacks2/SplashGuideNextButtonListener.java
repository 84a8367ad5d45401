/*
 * Advances the onboarding pager on each tap of the next button. At page index 3 it instead ends
 * the new-user flow, logs a step for first-run users, hides the pager and shows the start layout.
 * That layout gets a styled title and plays a Lottie animation with a listener bound to the
 * activity.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import app.data.AppPrefs;
import app.tasks.FirebaseEventLogger;
import app.tasks.StringDecoder;
import app.ui.binding.SplashGuideBinding;
import app.viewmodel.StepViewModel;

import com.airbnb.lottie.LottieAnimationView;

import data.bean.AnalyticsEvent;

public final class SplashGuideNextButtonListener implements View.OnClickListener {
    public final SplashGuideActivity activity;

    public SplashGuideNextButtonListener(SplashGuideActivity splashGuideActivity) {
        this.activity = splashGuideActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = SplashGuideActivity.DEFAULT_INDEX;
        SplashGuideActivity splashGuideActivity = this.activity;
        // On any page other than index 3 the pager moves one page forward with smooth scrolling,
        // e.g. from 1 to 2, and the method returns.
        if (((SplashGuideBinding) splashGuideActivity.getVb()).viewPager.getCurrentItem() != 3) {
            int currentItem = ((SplashGuideBinding) splashGuideActivity.getVb()).viewPager.getCurrentItem() + 1;
            ((SplashGuideBinding) splashGuideActivity.getVb()).viewPager.setCurrentItem(currentItem, true);
            return;
        }
        splashGuideActivity.finishNewUserTrip();
        StepViewModel stepViewModel = (StepViewModel) splashGuideActivity.getVm();
        stepViewModel.getClass();
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        androidx.datastore.preferences.core.Preferences.Key<Integer> key = AppPrefs.Keys.getKeyH();
        appPrefs.getClass();
        // Logged only when the stored int under this key is 1, or when the key is absent, since 1
        // is the default.
        if (AppPrefs.getIntOrDefault(key, 1) == 1) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, "IntroPage3");
        }
        View view2 = ((SplashGuideBinding) splashGuideActivity.getVb()).startLayout;
        StringDecoder.decode("", "");
        view2.setVisibility(View.VISIBLE);
        View view3 = ((SplashGuideBinding) splashGuideActivity.getVb()).viewPager;
        StringDecoder.decode("", "");
        view3.setVisibility(View.GONE);
        SpannableString spannableString = new SpannableString(splashGuideActivity.getString(R.string.ai_guide_4));
        // Style 1 is Typeface.BOLD; the size span is in raw pixels because its dip flag is false.
        StyleSpan styleSpan = new StyleSpan(1);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(splashGuideActivity.getResources().getDimensionPixelSize(R.dimen.dp24), false);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(splashGuideActivity, R.color.aiTextBlack));
        // Bold, resize and colour the matched part of the title.
        int iIndexOf = kotlin.text.StringsKt.indexOf(spannableString, StringDecoder.decode("", ""), 0, false);
        // The styled range is fixed at six characters from the match, e.g. a match at 10 spans 10
        // up to 16 exclusive; no span is applied when there is no match.
        int length = iIndexOf + 6;
        if (iIndexOf >= 0) {
            // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the range start takes the
            // style, and text at its end does not.
            spannableString.setSpan(styleSpan, iIndexOf, length, 17);
            spannableString.setSpan(absoluteSizeSpan, iIndexOf, length, 17);
            spannableString.setSpan(foregroundColorSpan, iIndexOf, length, 17);
        }
        ((SplashGuideBinding) splashGuideActivity.getVb()).titleText.setText(spannableString);
        LottieAnimationView lottieAnimationView = ((SplashGuideBinding) splashGuideActivity.getVb()).lottieView;
        SplashAnimatorListener splashAnimatorListener = new SplashAnimatorListener(splashGuideActivity);
        // The listener is attached before playAnimation, so it observes this run from its start.
        lottieAnimationView.addAnimatorListener(splashAnimatorListener);
        ((SplashGuideBinding) splashGuideActivity.getVb()).lottieView.playAnimation();
    }
}
