package app.core;

import app.core2.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import app.result.Resettable;

public final class PermissionResultNoDialogHandler implements Resettable {

    public final MediaPermissionHelper helper;

    public PermissionResultNoDialogHandler(MediaPermissionHelper mediaPermissionHelper) {
        this.helper = mediaPermissionHelper;
    }

    @Override
    public final void onPermissionResult(Object result) {
        MediaPermissionHelper mediaPermissionHelper = this.helper;
        Logger2.log("permission", "notificationPermissionResultWithNoDialog: " + ((Boolean) result));
        Function0<Unit> callback = mediaPermissionHelper.onGranted;
        if (callback != null) {
            callback.invoke();
        }
    }
}
