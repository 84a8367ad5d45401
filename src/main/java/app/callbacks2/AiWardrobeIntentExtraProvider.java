package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity;

import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class AiWardrobeIntentExtraProvider implements Function0 {
    public final AiWardrobeActivity activity;

    public AiWardrobeIntentExtraProvider(AiWardrobeActivity aiWardrobeActivity) {
        this.activity = aiWardrobeActivity;
    }

    @Override
    public final Object invoke() {
        int i = AiWardrobeActivity.DEFAULT_VALUE;
        String stringExtra = this.activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
        return stringExtra == null ? "" : stringExtra;
    }
}
