/*
 * Supplies one of two values, chosen by the type passed at construction: 0 yields the application
 * context from MyApp, and any other number yields a new preferences key named by a decoded string.
 */
package app.core;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp;

import kotlin.jvm.functions.Function0;

import androidx.datastore.preferences.core.Preferences;

import app.tasks.StringDecoder;

public final class CacheProvider implements Function0 {

    public final int type;

    public CacheProvider(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return MyApp.Companion.getContext();
            default:
                return new Preferences.Key<>(StringDecoder.decode("", ""));
        }
    }
}
