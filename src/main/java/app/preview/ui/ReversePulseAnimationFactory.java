/*
 * Builds, by type, a breathing scale animation that starts large, a formatted date fifteen days
 * ahead, or a preference key.
 */
package app.preview.ui;

import app.tasks.StringDecoder;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GenerateRetainView;

import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

public final class ReversePulseAnimationFactory implements Function0 {
    public final int type;

    public ReversePulseAnimationFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        String str;
        switch (this.type) {
            case 0:
                int i = GenerateRetainView.INITIAL_INDEX;
                // Uses the same timing and easing as PulseAnimationFactory but runs from 110% down
                // to 90% first, so two animations started together move in opposite phase.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(1800);
                scaleAnimation.setRepeatCount(-1);
                scaleAnimation.setRepeatMode(2);
                scaleAnimation.setInterpolator(new PathInterpolator(0.45f, 0.03f, 0.51f, 0.96f));
                return scaleAnimation;
            case 1:
                try {
                    Calendar instance = Calendar.getInstance();
                    // Field 5 is the day of month. Adding 15 carries into the month and year, so
                    // day 20 of a 30-day month becomes day 5 of the next month. The result is
                    // formatted as year-month-day in the default locale, and any exception yields
                    // an empty string.
                    instance.add(5, 15);
                    str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(instance.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    str = "";
                }
                return str;
            default:
                String name = StringDecoder.decode("", "");
                return new androidx.datastore.preferences.core.Preferences.Key<>(name);
        }
    }
}
