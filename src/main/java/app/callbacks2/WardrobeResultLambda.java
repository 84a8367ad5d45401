/*
 * One Function0 serving two jobs, picked by kind. Kind 0 reads a string extra from a
 * WardrobeResultActivity's intent; any other kind builds a LanguageItemBinder for a CropFragment's
 * host activity. payload must match its kind: an activity for 0, a CropFragment otherwise, or the
 * cast throws ClassCastException.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.app.Activity;

import base.HostActivity;
import data.bean.LanguageBean;
import app.crop.CropFragment;
import app.crop.LanguageItemBinder;
import app.tasks.StringDecoder;

public final class WardrobeResultLambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * Typed as Object because its class depends on kind.
     */
    public final Object payload;

    public WardrobeResultLambda(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Same lookup as WardrobeIntentProvider: an absent extra gives an empty string,
                // never null.
                return readWardrobeExtra();
            default:
                // Every kind other than 0, not only 1, builds the binder.
                return createLanguageBinder();
        }
    }

    private Object readWardrobeExtra() {
        Activity activity = (WardrobeResultActivity) payload;
        int i = WardrobeResultActivity.resultMode;
        String stringExtra = activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
        return stringExtra == null ? "" : stringExtra;
    }

    private Object createLanguageBinder() {
        CropFragment cropFragment = (CropFragment) payload;
        HostActivity requireHostActivity = cropFragment.requireHostActivity();
        StringDecoder.decode("", "");
        LanguageItemBinder languageItemBinder = new LanguageItemBinder(requireHostActivity);
        // getDimension returns the ratio_icon_size dimension in pixels as a float.
        languageItemBinder.setIconSize(requireHostActivity.getResources().getDimension(R.dimen.ratio_icon_size));
        // The ArrayList constructor copies the map's values in its iteration order, so the binder
        // holds a separate list, not a live view of the map.
        languageItemBinder.replaceItems(new java.util.ArrayList<>(LanguageBean.languageMap.values()));
        return languageItemBinder;
    }
}
