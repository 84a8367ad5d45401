/*
 * Supplies a value on demand through Function0.invoke. Type 0 yields a new ApiClient, and any
 * other type yields a new preferences key named by a decoded string. Each call builds a fresh
 * object, and nothing is cached here.
 */
package repository;

import app.core.ApiClient;
import app.tasks.StringDecoder;

import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.functions.Function0;

// Lazy value provider; `type` selects the value.
public final class ApiHolder implements Function0 {
    public final int type;

    public ApiHolder(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return new ApiClient();
            default:
                String str = StringDecoder.decode("", "");
                return new Preferences.Key<>(str);
        }
    }
}
