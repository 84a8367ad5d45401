/*
 * Builds, by type, a half-second fade-out from full to zero alpha, a preference key, or a
 * beginTransaction overload found by reflection. The reflective case starts from the method that
 * FadeInFactory type 3 returns.
 */
package app.preview.ui;

import app.tasks.StringDecoder;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.CustomLongerToast;

import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.view.animation.AlphaAnimation;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

public final class FadeOutFactory implements Function0 {
    public final int type;

    public FadeOutFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                int state = CustomLongerToast.ZERO;
                AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                a.setDuration(500);
                return a;
            case 1:
                String name = StringDecoder.decode("", "");
                return new androidx.datastore.preferences.core.Preferences.Key<>(name);
            default:
                try {
                    // Takes the return type of that method and searches it for beginTransaction
                    // with parameters int, SQLiteTransactionListener, int and CancellationSignal.
                    // A null at either step, or any thrown error, yields null.
                    Method method = (Method) new FadeInFactory(3).invoke();
                    Class<?> cls = method != null ? method.getReturnType() : null;
                    return cls != null ? cls.getDeclaredMethod("beginTransaction", new Class[]{int.class, SQLiteTransactionListener.class, int.class, CancellationSignal.class}) : null;
                } catch (Throwable unused) {
                    return null;
                }
        }
    }
}
