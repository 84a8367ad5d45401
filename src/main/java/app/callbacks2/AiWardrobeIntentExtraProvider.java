/*
 * Lazily supplies one of two values for the wardrobe screen according to kind: 0 gives an edge
 * spacing dimension in pixels, and any other kind gives a string extra from the launching intent.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity;

import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class AiWardrobeIntentExtraProvider implements Function0 {
    public final int kind;
    public final AiWardrobeActivity activity;

    public AiWardrobeIntentExtraProvider(int kind, AiWardrobeActivity aiWardrobeActivity) {
        this.kind = kind;
        this.activity = aiWardrobeActivity;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            // spacing before the first and after the last wardrobe card
            return this.activity.getResources().getDimensionPixelSize(R.dimen.wardrobe_edge_spacing);
        }
        int i = AiWardrobeActivity.DEFAULT_VALUE;
        String stringExtra = this.activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
        // A missing extra becomes the empty string, so callers never receive null here.
        return stringExtra == null ? "" : stringExtra;
    }
}
