/*
 * Runs one of two deferred jobs chosen by kind, casting the five Object slots to different types
 * for each. Kind 0 asks the host's MeasurementEngine for trigger URIs and hands them to a
 * UriCallback. Any other kind flushes and releases an AudioTrack, then notifies a listener, calls
 * c() on the completer and counts down F40.c0 under the F40.a0 lock.
 */
package app.tasks;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.F40;
import com.google.android.gms.internal.ads.To;
import com.google.android.gms.internal.ads.hx;

import audio.AudioEventListener;

import java.util.List;

public final class CleanupRunnable
implements Runnable {
    public final int kind;
    /**
     * The type in each slot depends on kind. If a slot holds the wrong type for the kind, run()
     * fails with a ClassCastException.
     */
    public final Object resource;
    public final Object callback;
    public final Object handler;
    public final Object listener;
    public final Object completer;

    public CleanupRunnable(Object resource, Object callback, Object handler, Object listener, Object completer, int kind) {
        this.kind = kind;
        this.resource = resource;
        this.callback = callback;
        this.handler = handler;
        this.listener = listener;
        this.completer = completer;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                AudioTrack audioTrack = (AudioTrack)resource;
                AudioEventListener eventListener = (AudioEventListener)callback;
                Handler handler = (Handler)this.handler;
                ReleaseListener releaseListener = (ReleaseListener)listener;
                hx completer = (hx)this.completer;
                // The finally block runs whether or not flush or release throws, so the listener
                // post, the completer call and the counter decrement all still happen.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The post is skipped when there is no listener or when the handler's looper
                    // thread is no longer alive.
                    if (eventListener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new To(eventListener, 2, releaseListener));
                    }
                    completer.c();
                    // The shared executor is shut down once the last pending release finishes.
                    synchronized (F40.a0) {
                        if (--F40.c0 == 0) {
                            F40.b0.shutdown();
                            F40.b0 = null;
                        }
                    }
                }
                return;
            }

            // Case 0 has no body, so it leaves the switch and continues into the trigger-URI code
            // below.
            case 0: 
        }
        TriggerUriHost host = (TriggerUriHost)this.resource;
        AppInfoParcel appMetaData = (AppInfoParcel)this.callback;
        Bundle triggerData = (Bundle)this.handler;
        UriCallback callback = (UriCallback)this.listener;
        String appId = (String)this.completer;
        MeasurementEngine engine = host.engine;
        engine.verifyReady();
        List list = engine.getTriggerUris(appMetaData, triggerData);
        try {
            callback.deliver(list);
        }
        catch (RemoteException remoteException) {
            engine.logger().errorLog.logWithArgs(appId, remoteException, "Failed to return trigger URIs for app");
        }
    }
}
