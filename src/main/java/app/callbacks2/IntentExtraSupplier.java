/*
 * A Function0 whose index picks both the activity type and the extra it reads from that activity's
 * launch intent. Index 0 means GenerateLoadingActivity, and any other index means
 * WardrobeResultActivity. Every invoke reads the intent again.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.app.Activity;

import data.bean.LanguageBean;
import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;

import kotlin.jvm.functions.Function0;

import java.io.Serializable;

/**
 * Lazily reads an int extra of GenerateLoadingActivity or a serializable extra of WardrobeResultActivity.
 */
public final class IntentExtraSupplier implements Function0 {
    public final BaseBindingActivity owner;
    /**
     * Only 0 has its own case, and every other value is handled as WardrobeResultActivity.
     */
    public final int index;

    public IntentExtraSupplier(BaseBindingActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int selectionMode = this.index;

        switch (selectionMode) {
            case 0: {
                Activity activity = (GenerateLoadingActivity) this.owner;
                int mode = WardrobeResultActivity.resultMode;
                // getIntExtra returns 0 when the extra is missing. The activity is expected to
                // have an intent, since getIntent is used directly.
                return activity.getIntent().getIntExtra(StringDecoder.decode("", ""), 0);
            }

        }

        Activity activity = (WardrobeResultActivity) this.owner;
        int requestId = WardrobeResultActivity.resultMode;
        Serializable serializableExtra = activity.getIntent().getSerializableExtra(StringDecoder.decode("", ""));
        // A missing extra gives LanguageBean.DEFAULT. A present value of another Serializable type
        // throws ClassCastException at the cast.
        return serializableExtra != null ? (LanguageBean) serializableExtra : LanguageBean.DEFAULT;
    }
}
