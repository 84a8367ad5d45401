/*
 * Lazily produces one of three values tied to a host screen, selected by the kind fixed at
 * construction. Kind 0 gives a connectivity manager from the video shop screen, and kind 1 gives a
 * serialized image bean from the generate result screen's intent. Any other kind gives a pixel
 * Size for the wardrobe result screen. The host arrives as the common base activity and is cast
 * per branch, so kind and host class must agree.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.net.ConnectivityManager;
import android.util.Size;

import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;

import data.bean.ImageDataBean;
import data.bean.LanguageBean;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class ActivityValueProvider implements Function0 {
    public final int kind;
    public final BaseBindingActivity activity;

    public ActivityValueProvider(BaseBindingActivity baseBindingActivity, int i) {
        this.kind = i;
        this.activity = baseBindingActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AiVideoShopActivity aiVideoShopActivity = (AiVideoShopActivity) this.activity;
                int i = AiVideoShopActivity.DEFAULT_VALUE;
                Object systemService = aiVideoShopActivity.getSystemService(StringDecoder.decode("", ""));
                // The service is returned only if it really is a ConnectivityManager; anything
                // else, including null, yields null, so callers must null-check.
                if (systemService instanceof ConnectivityManager) {
                    return (ConnectivityManager) systemService;
                }
                return null;
            case 1:
                GenerateResultActivity generateResultActivity = (GenerateResultActivity) this.activity;
                int i2 = GenerateResultActivity.feature;
                // A missing extra gives null, which the cast passes through; an extra of another
                // type throws ClassCastException.
                return (ImageDataBean) generateResultActivity.getIntent().getSerializableExtra(StringDecoder.decode("", ""));
            default:
                // Every kind other than 0 and 1 takes this branch.
                WardrobeResultActivity wardrobeResultActivity = (WardrobeResultActivity) this.activity;
                int i3 = WardrobeResultActivity.resultMode;
                LanguageBean lazy = wardrobeResultActivity.getProcessType();
                return new Size((int) lazy.getWidth(), (int) lazy.getHeight());
        }
    }
}
