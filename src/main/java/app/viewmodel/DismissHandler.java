/*
 * Dismiss listener for the media permission dialog. It first drops the view model's reference to
 * the dialog, then reads the stored storage flag. If the flag is false, notifications are disabled
 * and AppPrefs.hasAccess is true, a present callback gets a second permission dialog after the
 * flag is stored as true; with no callback, permissionRequested is stored instead. Every other
 * outcome calls the callback's onDone when one exists.
 */
package app.viewmodel;

import android.content.DialogInterface;

import androidx.core.app.NotificationManagerCompat;
import androidx.datastore.preferences.core.Preferences;
import app.utils.OnPermissionAction;
import kotlin.Lazy;
import app.data.AppPrefs;
import base.HostActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final OnPermissionAction callback;
    public final BaseViewModel dialog;
    public final HostActivity activity;

    public DismissHandler(
            BaseViewModel dialog,
            HostActivity activity,
            OnPermissionAction callback
    ) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseViewModel dialog_ref = this.dialog;
        // Clears the view model's reference so the dismissed dialog is not reused.
        dialog_ref.mediaPermissionDialog = null;

        Lazy<Preferences.Key<Boolean>> storageAccess = AppPrefs.Keys.storageAccess;
        Preferences.Key<Boolean> hasStorage = storageAccess.getValue();
        // A missing key reads as false, so a first dismissal goes on to the checks below.
        boolean granted = AppPrefs.getBooleanOrDefault(hasStorage, false);
        OnPermissionAction callback = this.callback;
        HostActivity activity;
        // Order matters: activity is assigned inside this condition, and the notification check
        // runs only when the storage flag is false.
        if (!granted &&
                !NotificationManagerCompat.from(activity = this.activity).areNotificationsEnabled() &&
                AppPrefs.hasAccess()) {
            if (callback != null) {
                // Stores the flag before reopening, so the next dismissal reads true and goes
                // straight to onDone.
                AppPrefs.setValue(
                        storageAccess.getValue(),
                        Boolean.TRUE
                );
                // Reopens the permission dialog as type 3 with a DelegateHolder for the activity
                // and the same callback; its own dismissal will come back through a handler again.
                dialog_ref.showPermissionDialog(
                        activity,
                        3,
                        new DelegateHolder(activity),
                        null,
                        callback,
                        true, true
                );
                return;
            }
            // Reached only without a callback; records that the permission request was made.
            AppPrefs.setValue(
                    AppPrefs.Keys.permissionRequested.getValue(),
                    Boolean.TRUE
            );
            if (callback != null) {
                callback.onDone();
                return;
            }
        } else if (callback != null) {
            callback.onDone();
        }
    }
}
