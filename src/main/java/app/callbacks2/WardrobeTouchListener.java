/*
 * Press-and-hold comparison on the wardrobe result screen. A press logs a click event, sets
 * touchArmed, shows beforeView and hides afterView. A release logs another click event, clears
 * touchArmed, shows afterView again and hides beforeView. Every other action returns false without
 * changing anything.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.view.MotionEvent;
import android.view.View;

import data.bean.AnalyticsEvent;
import app.ui.binding.ActivityWardrobeResultBinding;
import app.tasks.FirebaseEventLogger;
import app.tasks.StringDecoder;

public final class WardrobeTouchListener implements View.OnTouchListener {
    public final WardrobeResultActivity activity;

    public WardrobeTouchListener(WardrobeResultActivity wardrobeResultActivity) {
        this.activity = wardrobeResultActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = WardrobeResultActivity.resultMode;
        int action = motionEvent.getAction();
        AnalyticsEvent analyticsEvent = AnalyticsEvent.ClickEvent;
        WardrobeResultActivity wardrobeResultActivity = this.activity;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; getAction is compared directly, not masked.
        if (action != 0) {
            if (action != 1) {
                return false;
            }
            // released: show afterView again
            FirebaseEventLogger.logEvent(analyticsEvent, StringDecoder.decode("", ""));
            // Cleared on release and set on press, giving the activity a way to tell whether a
            // hold is in progress.
            wardrobeResultActivity.touchArmed = false;
            View view2 = ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).afterView;
            StringDecoder.decode("", "");
            view2.setVisibility(View.VISIBLE);
            View view3 = ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).beforeView;
            StringDecoder.decode("", "");
            // INVISIBLE rather than GONE keeps the hidden view's space in layout.
            view3.setVisibility(View.INVISIBLE);
            // Returning true consumes the release.
            return true;
        }
        // pressed: show beforeView while held
        FirebaseEventLogger.logEvent(analyticsEvent, StringDecoder.decode("", ""));
        // Set before the views change, so the flag reads true as soon as the press is handled.
        wardrobeResultActivity.touchArmed = true;
        View view4 = ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).beforeView;
        StringDecoder.decode("", "");
        view4.setVisibility(View.VISIBLE);
        View view5 = ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).afterView;
        StringDecoder.decode("", "");
        view5.setVisibility(View.INVISIBLE);
        // Consuming the down event is what makes this view receive the matching up event.
        return true;
    }
}
