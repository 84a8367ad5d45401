package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.content.Intent;

import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityExtraProvider implements Function0 {
    public final int kind;
    public final BaseBindingActivity activity;

    public ActivityExtraProvider(BaseBindingActivity baseBindingActivity, int i) {
        this.kind = i;
        this.activity = baseBindingActivity;
    }

    @Override
    public final Object invoke() {
        String stringExtra;
        switch (this.kind) {
            case 0:
                AiVideoShopActivity aiVideoShopActivity = (AiVideoShopActivity) this.activity;
                int i = AiVideoShopActivity.DEFAULT_VALUE;
                return new AiVideoTodoAdapter(aiVideoShopActivity);
            default:
                WardrobeResultActivity wardrobeResultActivity = (WardrobeResultActivity) this.activity;
                int i2 = WardrobeResultActivity.resultMode;
                Intent intent = wardrobeResultActivity.getIntent();
                // When the activity has no intent or the extra is absent, the caller gets the
                // decoded fallback below instead of null.
                if (intent != null && (stringExtra = intent.getStringExtra(StringDecoder.decode("", ""))) != null) {
                    return stringExtra;
                }
                return StringDecoder.decode("", "");
        }
    }
}
