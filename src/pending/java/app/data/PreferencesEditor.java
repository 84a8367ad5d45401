/*
 * Edit block run against a MutablePreferences. Each entry of the map given at construction becomes
 * a string key. A non-null value is stored under that key, and a null value removes the key.
 * create and invoke bind the preferences to a new instance. invokeSuspend runs the whole loop
 * without suspending and returns Unit.
 */
package app.data;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import kotlin.ResultKt;
import app.core2.Unit;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS$updateNewPeriods$2$1", f = "DS.kt", l = {}, m = "invokeSuspend")
public final class PreferencesEditor extends SuspendLambda implements Function2 {
    public final Map<String, String> entries;
    public Object mutablePrefs;

    public PreferencesEditor(Map<String, String> map, Continuation continuation) {
        super(2, continuation);
        this.entries = map;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PreferencesEditor preferencesEditor = new PreferencesEditor(this.entries, continuation);
        preferencesEditor.mutablePrefs = obj;
        return preferencesEditor;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PreferencesEditor preferencesEditor = new PreferencesEditor(this.entries, (Continuation) obj2);
        preferencesEditor.mutablePrefs = (MutablePreferences) obj;
        return preferencesEditor.invokeSuspend(Unit.instance);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.mutablePrefs;
        // Entries are applied in the map's iteration order. For example, {a=1, b=null} sets a to
        // "1" and removes b, leaving every other key untouched; an empty map changes nothing.
        for (Map.Entry entry : this.entries.entrySet()) {
            String str = (String) entry.getKey();
            String str2 = (String) entry.getValue();
            // Keys are rebuilt from the raw names on each pass, and DataStore keys with the same
            // name address the same entry.
            Preferences.Key<String> appConfig = PreferencesKeys.stringKey(str);
            if (str2 != null) {
                // getClass() is called only to force a null check on the preferences before set.
                mutablePreferences.getClass();
                mutablePreferences.set(appConfig, str2);
            } else {
                mutablePreferences.remove(appConfig);
            }
        }
        return Unit.instance;
    }
}
