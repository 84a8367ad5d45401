/*
 * Logs a permission request result and then runs the helper's onGranted callback whenever one is
 * set, whether permission was granted or denied.
 */
package app.core;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultNoDialogHandler implements ActivityResultCallback {

    public final MediaPermissionHelper helper;

    public PermissionResultNoDialogHandler(MediaPermissionHelper mediaPermissionHelper) {
        this.helper = mediaPermissionHelper;
    }

    @Override
    public final void onActivityResult(Object result) {
        MediaPermissionHelper mediaPermissionHelper = this.helper;
        Logger2.log("permission", "notificationPermissionResultWithNoDialog: " + ((Boolean) result));
        // The result is only logged and no branch depends on it, so a denial still reaches
        // onGranted.
        Function0<Unit> callback = mediaPermissionHelper.onGranted;
        if (callback != null) {
            callback.invoke();
        }
    }
}
