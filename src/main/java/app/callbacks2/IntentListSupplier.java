/*
 * A Function0 whose index picks the owner's type and what is produced. Index 0 creates a new
 * NetworkStatusCallback for GenerateLoadingActivity, and any other index reads a string array from
 * WardrobeResultActivity's launch intent and returns it as a List. Because the two branches return
 * unrelated types, each caller must cast the result to match its own index.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.app.Activity;

import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

/**
 * Lazily creates GenerateLoadingActivity's callback object or reads WardrobeResultActivity's string-array extra.
 */
public final class IntentListSupplier implements Function0 {
    public final BaseBindingActivity owner;
    /**
     * Only 0 has its own case, and every other value is handled as WardrobeResultActivity.
     */
    public final int index;

    public IntentListSupplier(BaseBindingActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int selectionMode = this.index;

        switch (selectionMode) {
            case 0: {
                GenerateLoadingActivity generateLoadingActivity = (GenerateLoadingActivity) this.owner;
                int requestCode = WardrobeResultActivity.resultMode;
                // The qualified inner-class creation ties the callback to this activity instance,
                // which is also passed as the constructor argument.
                return generateLoadingActivity.new NetworkStatusCallback(generateLoadingActivity);
            }

        }

        Activity activity = (WardrobeResultActivity) this.owner;
        int dialogResultId = WardrobeResultActivity.resultMode;
        String[] array = activity.getIntent().getStringArrayExtra(StringDecoder.decode("", ""));
        // A missing array gives a new empty ArrayList instead of null, and a present one is turned
        // into a List by ArraysKt.toList.
        return array != null ? kotlin.collections.ArraysKt.toList(array) : new ArrayList<>();
    }
}
