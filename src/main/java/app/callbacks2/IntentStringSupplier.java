/*
 * A Function0 that reads a string extra from the launch intent of GenerateLoadingActivity when
 * index is 0, or of WardrobeResultActivity for any other index. Both branches fall back to an
 * empty string, so callers never receive null. The intent is read again on each invoke.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.app.Activity;

import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;

import kotlin.jvm.functions.Function0;

/**
 * Lazily reads a string activity extra, empty when it is missing.
 */
public final class IntentStringSupplier implements Function0 {
    public final BaseBindingActivity owner;
    /**
     * Only 0 has its own case, and every other value is handled as WardrobeResultActivity.
     */
    public final int index;

    public IntentStringSupplier(BaseBindingActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int selectionMode = this.index;

        switch (selectionMode) {
            case 0: {
                Activity activity = (GenerateLoadingActivity) this.owner;
                int requestCode = WardrobeResultActivity.resultMode;
                String stringExtra = activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
                // A missing extra becomes an empty string here.
                return stringExtra != null ? stringExtra : "";
            }

        }

        // If a non-zero index is paired with another activity type, this cast throws
        // ClassCastException.
        Activity activity = (WardrobeResultActivity) this.owner;
        int dialogResultId = WardrobeResultActivity.resultMode;
        String stringExtra = activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
        return stringExtra != null ? stringExtra : "";
    }
}
