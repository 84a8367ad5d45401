/*
 * Returns a value chosen by the construction type: 0 reads MyApp.sharedValue at call time, 1 gives
 * Boolean.TRUE, and any other number a new preferences key named by a decoded string.
 */
package app.core;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp;

import kotlin.jvm.functions.Function0;

import androidx.datastore.preferences.core.Preferences;

import app.tasks.StringDecoder;

public final class ValueProvider implements Function0 {

    public final int type;

    public ValueProvider(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return MyApp.sharedValue;
            case 1:
                return Boolean.TRUE;
            default:
                return new Preferences.Key<>(StringDecoder.decode("", ""));
        }
    }
}
