/*
 * An observer for a Pair whose first element is a numeric state code and whose second element is
 * the string passed on to the shop screen. It returns Unit.INSTANCE for every input, and a null
 * pair or any code other than 0, -1 or 1 leaves the screen unchanged.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity;

import android.content.Intent;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.tasks.StringDecoder;

/**
 * Reacts to the video state pair: 0 shows progress, -1 hides it, 1 hides it and opens
 * AiVideoShopActivity with the pair's string.
 */
public final class AiVideoResultHandler implements Function1 {
    public final AiVideoActivity activity;

    public AiVideoResultHandler(AiVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        Pair pair;
        pair = (Pair) value;
        if (pair == null) {
            return Unit.INSTANCE;
        }
        // The first element must be a Number, or the cast throws. For example, a code of 2 fails
        // all three tests below and returns with no effect.
        int intValue = ((Number) pair.getFirst()).intValue();
        int idx = AiVideoActivity.INITIAL_SELECTION;
        AiVideoActivity act = this.activity;

        if (intValue == 0) {
            act.setProgressVisible(true);
            return Unit.INSTANCE;
        }

        if (((Number) pair.getFirst()).intValue() == -1) {
            act.setProgressVisible(false);
            return Unit.INSTANCE;
        }

        if (((Number) pair.getFirst()).intValue() != 1) {
            return Unit.INSTANCE;
        }

        act.setProgressVisible(false);

        // The second element is cast to String, so a value of another type throws here, while a
        // null is passed on as a null extra.
        Object v = pair.getSecond();
        Intent intent = new Intent(act, AiVideoShopActivity.class);
        intent.putExtra(StringDecoder.decode("PWU0VRFJRA==", "syh9DSXV"), (String) v);
        act.startActivity(intent);
        // finish removes this activity after the shop screen is started, so going back from the
        // shop does not return here.
        act.finish();

        return Unit.INSTANCE;
    }
}
