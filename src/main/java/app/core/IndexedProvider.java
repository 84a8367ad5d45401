/*
 * Returns a value chosen by the type given at construction: 0 gives a NotificationManagerCompat
 * for the application context, while 1 and every other number give a string preferences key built
 * from a decoded name.
 */
package app.core;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp;

import kotlin.jvm.functions.Function0;

import androidx.datastore.preferences.core.PreferencesKeys;

import app.tasks.StringDecoder;

public final class IndexedProvider implements Function0 {
    public final int type;

    public IndexedProvider(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return androidx.core.app.NotificationManagerCompat.from(MyApp.Companion.getContext());
            case 1:
                return PreferencesKeys.stringKey(StringDecoder.decode("", ""));
            default:
                return PreferencesKeys.stringKey(StringDecoder.decode("", ""));
        }
    }
}
