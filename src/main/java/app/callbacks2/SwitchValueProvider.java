/*
 * Lazily builds one of three objects according to kind. Kind 0 gives a pixel dimension for the
 * generate result screen, and kind 1 gives a text highlight animation for the buy-pro fragment.
 * Any other kind gives a template adapter pre-filled with placeholder items for the photo list
 * fragment. The target is held as Object and cast per branch, so it must match the kind.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;

import android.view.animation.AnimationUtils;

import app.crop.BuyProFragment;
import app.crop.PhotoListFragment;
import app.crop.TemplateAdapter;

import data.bean.ImageDataBean;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class SwitchValueProvider implements Function0 {
    public final int kind;
    public final Object target;

    public SwitchValueProvider(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                GenerateResultActivity generateResultActivity = (GenerateResultActivity) this.target;
                return Integer.valueOf(generateResultActivity.getResources().getDimensionPixelSize(R.dimen.dp287));
            case 1:
                BuyProFragment buyProFragment = (BuyProFragment) this.target;
                BuyProFragment.Companion companion = BuyProFragment.Companion;
                // Any exception while loading is caught and null is returned, so callers must
                // handle a missing animation.
                try {
                    return AnimationUtils.loadAnimation(app.crop.HostActivityExtKt.requireHostActivity(buyProFragment), R.anim.pro_text_light);
                } catch (Exception unused) {
                    return null;
                }
            default:
                PhotoListFragment photoListFragment = (PhotoListFragment) this.target;
                TemplateAdapter templateAdapter = new TemplateAdapter(app.crop.HostActivityExtKt.requireHostActivity(photoListFragment));
                // Six empty placeholder items.
                ArrayList arrayList = new ArrayList();
                for (int i2 = 0; i2 < 6; i2++) {
                    arrayList.add(new ImageDataBean(0));
                }
                // All six beans are built with 0, so the adapter starts with six identical
                // entries.
                templateAdapter.replaceItems(arrayList);
                return templateAdapter;
        }
    }
}
