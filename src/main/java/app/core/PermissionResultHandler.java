/*
 * Receives a permission request result, logs it, and runs the helper's onGranted callback only
 * when permission was granted.
 */
package app.core;

import android.content.Context;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultHandler implements ActivityResultCallback {

    public final Object target;

    public PermissionResultHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        // target must be a MediaPermissionHelper, or this cast throws ClassCastException.
        MediaPermissionHelper mediaPermissionHelper = (MediaPermissionHelper) this.target;
        Boolean bool = (Boolean) obj;
        Logger2.log("permission", "notificationPermissionResult: " + bool);
        // A denied result, or a helper with no onGranted set, runs nothing.
        if (bool) {
            Function0<Unit> callback = mediaPermissionHelper.onGranted;
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
