/*
 * Produces one of several values on demand, chosen by the type given at construction: a
 * half-second fade-in animation, a stored integer preference, a preference key, or a
 * SQLiteDatabase method found by reflection. Each invoke builds its result anew and nothing is
 * kept between calls.
 */
package app.preview.ui;

import app.data.AppPrefs;
import app.tasks.StringDecoder;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.CustomLongerToast;

import android.database.sqlite.SQLiteDatabase;
import android.view.animation.AlphaAnimation;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

public final class FadeInFactory implements Function0 {
    public final int type;

    public FadeInFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                int state = CustomLongerToast.ZERO;
                AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                a.setDuration(500);
                return a;
            case 1:
                // Reads the int stored under generateResultKey and yields 0 when no value is
                // stored.
                return AppPrefs.getIntOrDefault((androidx.datastore.preferences.core.Preferences.Key<Integer>) AppPrefs.Keys.generateResultKey.getValue(), 0);
            case 2:
                String name = StringDecoder.decode("", "");
                return new androidx.datastore.preferences.core.Preferences.Key<>(name);
            default:
                // Any type other than 0, 1 or 2 lands here, and FadeOutFactory relies on type 3.
                // If the lookup or setAccessible throws, the result stays null.
                Method method = null;
                try {
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", (Class<?>[]) null);
                    declaredMethod.setAccessible(true);
                    method = declaredMethod;
                } catch (Throwable unused) {
                }
                return method;
        }
    }
}
