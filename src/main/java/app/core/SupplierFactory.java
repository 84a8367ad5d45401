/*
 * Returns a value chosen by the type given at construction: 0 gives Unit, 1 a new preferences key,
 * and any other number a string preferences key, with both keys named by a decoded string.
 */
package app.core;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import app.tasks.StringDecoder;

public final class SupplierFactory implements Function0 {

    public final int type;

    public SupplierFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return new Preferences.Key<>(StringDecoder.decode("", ""));
            default:
                return PreferencesKeys.stringKey(StringDecoder.decode("", ""));
        }
    }
}
