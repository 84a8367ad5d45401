package app.core;

import android.app.Activity;
import android.util.Log;

/** Logs the labels of the rating dialog under the screen that opened it. */
public final class LabelLogger {
    public final Activity activity;

    public LabelLogger(Activity activity) {
        this.activity = activity;
    }

    public void log(String label) {
        Log.i(activity.getClass().getSimpleName(), label);
    }
}
