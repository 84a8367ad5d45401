/*
 * Logs a permission request result and, only when it is true, runs the onGranted callback of the
 * MediaPermissionHelper passed in as target.
 */
package app.core;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import androidx.activity.result.ActivityResultCallback;

public final class ProgressPermissionHandler implements ActivityResultCallback {

    public final Object target;

    public ProgressPermissionHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        MediaPermissionHelper mediaPermissionHelper = (MediaPermissionHelper) this.target;
        Boolean bool = (Boolean) obj;
        Logger2.log("permission", "notificationPermissionResult: " + bool);
        // False results stop here, and a true result with no callback set does nothing either.
        if (bool) {
            Function0<Unit> callback = mediaPermissionHelper.onGranted;
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
