package app.core;

import androidx.media3.exoplayer.offline.ProgressiveDownloader;

import app.cache.CacheWriter;

import app.core2.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import app.result.Resettable;

public final class ProgressPermissionHandler implements Resettable, CacheWriter.ProgressListener {

    public final Object target;

    public ProgressPermissionHandler(Object obj) {
        this.target = obj;
    }

    @Override
    public void onPermissionResult(Object obj) {
        MediaPermissionHelper mediaPermissionHelper = (MediaPermissionHelper) this.target;
        Boolean bool = (Boolean) obj;
        Logger2.log("permission", "notificationPermissionResult: " + bool);
        if (bool) {
            Function0<Unit> callback = mediaPermissionHelper.onGranted;
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    @Override
    public void onProgress(long j, long j2, long j3) {
        ProgressiveDownloader.a((ProgressiveDownloader) this.target, j, j2, j3);
    }
}
