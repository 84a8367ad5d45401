/*
 * Supplies one of three values on demand through Function0.invoke, chosen by type. Type 0 gives a
 * new PickerRepository, type 1 gives the application's package name, and any other type gives a
 * new preferences key named by a decoded string.
 */
package repository;

import app.tasks.StringDecoder;

import androidx.datastore.preferences.core.Preferences;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp;

import android.content.Context;

import kotlin.jvm.functions.Function0;

// Lazy value provider; `type` selects the value.
public final class ContextProvider implements Function0 {
    public final int type;

    public ContextProvider(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return new PickerRepository();
            case 1:
                // Reads the context stored in MyApp's holder, so it must already be set; a null
                // context throws on getPackageName.
                Context context = MyApp.AppContextHolder.getContext();
                return context.getPackageName();
            default:
                String str = StringDecoder.decode("", "");
                return new Preferences.Key<>(str);
        }
    }
}
