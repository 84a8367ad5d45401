/*
 * Supplies a value on demand through invoke(). Type 0 wraps a new SizeConfig(1, 1, 1) with
 * ResultWrapper.wrap, and any other type builds a new f_2.a_2 from a decoded string. Every call
 * creates new objects.
 */
package repository;

import app.tasks.StringDecoder;

import config.SizeConfig;
import result.ResultWrapper;
import androidx.datastore.preferences.core.Preferences;
import kotlin.jvm.functions.Function0;

// Lazy value provider; `type` selects the value.
public final class ProviderTaskB implements a_2 {
    public final int type;

    public ProviderTaskB(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return ResultWrapper.wrap(new SizeConfig(1, 1, 1));
            default:
                String str = StringDecoder.decode("", "");
                return new f_2.a_2<>(str);
        }
    }
}
