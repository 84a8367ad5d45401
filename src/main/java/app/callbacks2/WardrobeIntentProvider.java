/*
 * Supplies a string extra from WardrobeResultActivity's launch intent, under a key obtained from
 * StringDecoder, or an empty string when the extra is absent.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import app.tasks.StringDecoder;

public final class WardrobeIntentProvider implements kotlin.jvm.functions.Function0 {
    public final WardrobeResultActivity activity;

    public WardrobeIntentProvider(WardrobeResultActivity wardrobeResultActivity) {
        this.activity = wardrobeResultActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = WardrobeResultActivity.resultMode;
        // The intent is read at each call, so a later setIntent on the activity is reflected.
        String stringExtra = this.activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
        // Never returns null, so callers can use the result as a plain String.
        return stringExtra == null ? "" : stringExtra;
    }
}
