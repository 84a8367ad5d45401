package app.viewmodel;

import android.content.DialogInterface;

import app.callback.CompletionCallback;
import app.core2.SynchronizedLazy;
import app.data.AppPrefs;
import base.HostActivity;
import app.prefs.PrefStore;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final CompletionCallback callback;
    public final BaseViewModel dialog;
    public final HostActivity activity;

    public DismissHandler(
            BaseViewModel dialog,
            HostActivity activity,
            CompletionCallback callback
    ) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseViewModel dialog_ref = this.dialog;
        dialog_ref.mediaPermissionDialog = null;

        SynchronizedLazy storageAccess = AppPrefs.Keys.storageAccess;
        PrefStore.AppConfig hasStorage = (PrefStore.AppConfig) storageAccess.getValue();
        boolean granted = AppPrefs.getBooleanOrDefault(hasStorage, false);
        CompletionCallback callback = this.callback;
        HostActivity activity;
        if (!granted &&
                !androidx.core.app.x_2.a_2.a(new androidx.core.app.x_2(activity = this.activity).b) &&
                AppPrefs.hasAccess()) {
            if (callback != null) {
                AppPrefs.setValue(
                        (PrefStore.AppConfig) storageAccess.getValue(),
                        Boolean.TRUE
                );
                BaseViewModel.showPermissionDialog(
                        dialog_ref,
                        activity,
                        3,
                        new DelegateHolder(activity),
                        null,
                        callback,
                        44
                );
                return;
            }
            AppPrefs.setValue(
                    (PrefStore.AppConfig) AppPrefs.Keys.permissionRequested.getValue(),
                    Boolean.TRUE
            );
            if (callback != null) {
                callback.onComplete();
                return;
            }
        } else if (callback != null) {
            callback.onComplete();
        }
    }
}
