/*
 * Produces a DataStore Preferences.Key lazily. Each invoke looks at the stored index and builds
 * the key around a string returned by StringDecoder.
 */
package app.data;

import androidx.datastore.preferences.core.Preferences;
import kotlin.jvm.functions.Function0;
import app.tasks.StringDecoder;

public final class StringKeyFactoryAlt implements Function0 {
    public final int index;

    public StringKeyFactoryAlt(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        // Both branches follow the same steps, and nothing is cached, so repeated calls give
        // distinct key objects.
        switch (this.index) {
            case 0:
                return new Preferences.Key(StringDecoder.decode("", ""));
            default:
                return new Preferences.Key(StringDecoder.decode("", ""));
        }
    }
}
