/*
 * Handles a permission request result by logging the granted flag and then running the helper's
 * onGranted callback, if one is set.
 */
package app.core;


import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import androidx.activity.result.ActivityResultCallback;

public final class EventDispatcher implements ActivityResultCallback {

    public final int type;
    public final Object target;

    public EventDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        Function0<Unit> callback;
        // target must be a MediaPermissionHelper, or this cast throws ClassCastException.
        MediaPermissionHelper mediaPermissionHelper = (MediaPermissionHelper) this.target;
        Logger2.log("permission", "notificationPermissionResultWithNoDialog: " + ((Boolean) obj));
        // The callback runs whether the result is true or false; only a null onGranted skips it.
        if ((callback = mediaPermissionHelper.onGranted) != null) {
            callback.invoke();
        }
    }
}
