package repository;

import app.net.ServiceRegistry;
import app.tasks.StringDecoder;

import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.functions.Function0;

// Lazy value provider; `type` selects the value.
public final class ConfigHolder implements a_2 {
    public final int type;

    public ConfigHolder(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return ServiceRegistry.getApi(false);
            default:
                String str = StringDecoder.decode("", "");
                return new f_2.a_2<>(str);
        }
    }
}
