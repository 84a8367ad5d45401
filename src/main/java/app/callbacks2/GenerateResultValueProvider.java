/*
 * Lazily yields an Integer chosen by kind. Kind 0 reads a fixed pixel dimension from the generate
 * result screen's resources, and any other kind reads an int from the home fragment's arguments.
 * The target is held as Object and cast per branch, so it must match the kind.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;

import android.os.BaseBundle;

import app.crop.HomeFragment;
import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class GenerateResultValueProvider implements Function0 {
    public final int kind;
    public final Object target;

    public GenerateResultValueProvider(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                GenerateResultActivity generateResultActivity = (GenerateResultActivity) this.target;
                int i = GenerateResultActivity.feature;
                return Integer.valueOf(generateResultActivity.getResources().getDimensionPixelSize(R.dimen.dp535));
            default:
                BaseBundle baseBundle = ((HomeFragment) this.target).getArguments();
                // With no arguments bundle, or no entry under the key, the result is 0.
                if (baseBundle != null) {
                    return Integer.valueOf(baseBundle.getInt(StringDecoder.decode("", ""), 0));
                }
                return 0;
        }
    }
}
