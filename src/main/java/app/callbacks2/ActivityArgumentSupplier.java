/*
 * A Function0 that serves as a lazy value source: each instance is bound to one host object and a
 * kind, and every invoke reads from that host again rather than caching. Kind 0 treats the host as
 * GenerateResultActivity and reads its launch intent, kind 1 treats it as MediaSelectActivity and
 * loads an animation resource, and any other kind treats it as PhotoListFragment and reads its
 * arguments bundle.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.crop.PhotoListFragment;
import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

/**
 * Lazily supplies a string extra, an animation, or an int from a fragment bundle, chosen by kind.
 */
public final class ActivityArgumentSupplier implements Function0 {
    /**
     * Chooses the branch in invoke: 0 and 1 have their own cases, and every other value falls
     * through to the fragment branch.
     */
    public final int kind;
    /**
     * The runtime type must match the kind, because each branch casts it and a mismatch throws
     * ClassCastException.
     */
    public final Object target;

    public ActivityArgumentSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int selectionMode = this.kind;
        int key;
        String value;

        switch (selectionMode) {
            case 0: {
                Activity activity = (GenerateResultActivity) this.target;
                Intent intent = activity.getIntent();
                // A missing intent and a missing extra both end at the same fallback value below,
                // so the result is never null.
                if (intent != null) {
                    value = intent.getStringExtra(StringDecoder.decode("", ""));
                    if (value != null) {
                        return value;
                    }
                }
                value = StringDecoder.decode("", "");
                return value;
            }
            case 1:
                MediaSelectActivity activity1 = (MediaSelectActivity) this.target;
                int requestCode = MediaSelectActivity.DEFAULT_MODE;
                Animation loadedAnimation = null;
                // Load failures are swallowed, so callers of kind 1 must accept a null animation.
                try {
                    loadedAnimation = AnimationUtils.loadAnimation(activity1, 2130772020);
                } catch (Exception unused) {
                }
                return loadedAnimation;
        }

        // A fragment without arguments, or a bundle without the key, yields 0, returned boxed as
        // an Integer.
        BaseBundle bundle = ((PhotoListFragment) this.target).getArguments();
        return bundle != null ? bundle.getInt(StringDecoder.decode("", ""), 0) : 0;
    }
}
