package app.core;

import android.content.Context;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.components.Qualified;

import app.core2.Unit;

import app.firebase.FirebaseAppInfo;

import kotlin.jvm.functions.Function0;

import app.heartbeat.HeartBeatConsumer;
import app.heartbeat.HeartBeatController;

import app.media.Logger2;

import app.result.Resettable;

import app.useragent.UserAgentPublisher;

import java.util.concurrent.Executor;

public final class PermissionResultHandler implements Resettable, ComponentFactory {

    public final Object target;

    public PermissionResultHandler(Object obj) {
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
    public Object create(ComponentContainer container) {
        Qualified qualified = (Qualified) this.target;
        return new HeartBeatController((Context) container.get(Context.class), container.get(FirebaseAppInfo.class).getPersistenceKey(), container.setOf(Qualified.unqualified(HeartBeatConsumer.class)), container.getProvider(UserAgentPublisher.class), (Executor) container.getQualified(qualified));
    }
}
