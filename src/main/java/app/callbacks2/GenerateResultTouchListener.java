/*
 * Drives a press-and-hold comparison on the generate result screen. While a finger is down, the
 * ivOriginal view shows and ivResult is hidden; on release the result shows again and the original
 * is hidden. Each of the two transitions logs a click event and records the pressed state through
 * setTouchActive.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;

import android.view.MotionEvent;
import android.view.View;

import app.tasks.FirebaseEventLogger;
import app.tasks.StringDecoder;
import app.ui.binding.ActivityGenerateResultBinding;

import data.bean.AnalyticsEvent;

public final class GenerateResultTouchListener implements View.OnTouchListener {
    public final GenerateResultActivity activity;

    public GenerateResultTouchListener(GenerateResultActivity generateResultActivity) {
        this.activity = generateResultActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN; returning true claims the gesture so the later ACTION_UP is
        // delivered to this listener.
        if (action == 0) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""));
            GenerateResultActivity generateResultActivity = this.activity;
            generateResultActivity.setTouchActive(true);
            View view2 = ((ActivityGenerateResultBinding) generateResultActivity.getVb()).ivOriginal;
            StringDecoder.decode("", "");
            view2.setVisibility(View.VISIBLE);
            View view3 = ((ActivityGenerateResultBinding) this.activity.getVb()).ivResult;
            StringDecoder.decode("", "");
            view3.setVisibility(View.INVISIBLE);
            return true;
        }
        // Action 1 is ACTION_UP; any other action, including moves, returns false and leaves both
        // images as they are.
        if (action != 1) {
            return false;
        }
        FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""));
        GenerateResultActivity generateResultActivity2 = this.activity;
        generateResultActivity2.setTouchActive(false);
        View view5 = ((ActivityGenerateResultBinding) generateResultActivity2.getVb()).ivResult;
        StringDecoder.decode("", "");
        view5.setVisibility(View.VISIBLE);
        View view4 = ((ActivityGenerateResultBinding) this.activity.getVb()).ivOriginal;
        StringDecoder.decode("", "");
        view4.setVisibility(View.INVISIBLE);
        return true;
    }
}
