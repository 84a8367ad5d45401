/*
 * For type 0, creates an endless breathing scale animation; for any other type, creates a
 * preference key.
 */
package app.preview.ui;

import app.tasks.StringDecoder;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GenerateRetainView;

import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import kotlin.jvm.functions.Function0;

public final class PulseAnimationFactory implements Function0 {
    public final int type;

    public PulseAnimationFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                int i = GenerateRetainView.INITIAL_INDEX;
                // Scales from 90% to 110% on both axes around the view's center, because pivot
                // type 1 is relative to the view itself at 0.5. Repeat count -1 loops forever and
                // repeat mode 2 reverses each pass, so one grow plus one shrink takes 3600 ms.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(1800);
                scaleAnimation.setRepeatCount(-1);
                scaleAnimation.setRepeatMode(2);
                scaleAnimation.setInterpolator(new PathInterpolator(0.45f, 0.03f, 0.51f, 0.96f));
                return scaleAnimation;
            default:
                String name = StringDecoder.decode("", "");
                return new androidx.datastore.preferences.core.Preferences.Key<>(name);
        }
    }
}
