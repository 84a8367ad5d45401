/*
 * Function0 whose invoke returns an object chosen by index. Index 0 gives the ServiceRegistry API
 * fetched with false. Any other index gives a new preferences key named by the decoded string.
 */
package app.viewmodel;

import kotlin.jvm.functions.Function0;
import app.net.ServiceRegistry;
import androidx.datastore.preferences.core.Preferences;

import app.tasks.StringDecoder;

public final class FactoryProvider implements Function0 {
    public final int index;

    public FactoryProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                return ServiceRegistry.INSTANCE.getApi(false);
            }

            default: {
                String tag = StringDecoder.decode("", "");
                return new Preferences.Key<>(tag);
            }
        }
    }
}
