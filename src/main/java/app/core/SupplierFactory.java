package app.core;

import app.core2.Unit;

import kotlin.jvm.functions.Function0;

import app.prefs.Preferences;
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
                return new Preferences.Holder2(StringDecoder.decode("", ""));
            default:
                return PreferencesKeys.of(StringDecoder.decode("", ""));
        }
    }
}
