package app.core;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import app.core2.Unit;

import kotlin.jvm.functions.Function0;

import app.media.Logger2;

import app.result.Resettable;

public final class EventDispatcher implements Resettable, ListenerSet.Event {

    public final int type;
    public final Object target;

    public EventDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public void onPermissionResult(Object obj) {
        Function0<Unit> callback;
        MediaPermissionHelper mediaPermissionHelper = (MediaPermissionHelper) this.target;
        Logger2.log("permission", "notificationPermissionResultWithNoDialog: " + ((Boolean) obj));
        if ((callback = mediaPermissionHelper.onGranted) != null) {
            callback.invoke();
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (this.type) {
            case 1:
                Player.Listener listener = (Player.Listener) obj;
                SimpleBasePlayer.h0((SimpleBasePlayer.State) this.target, listener);
                return;
            default:
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.z((AnalyticsListener.EventTime) this.target, analyticsListener);
                return;
        }
    }
}
