/*
 * Runs one of four small tasks chosen by kind, casting target and argument to the types that task
 * expects. Kind 0 logs and then finishes the given JobParameters through the helper's
 * ServiceDelegate. Kind 1 records view events through an AdEventRecorder. Kind 2 runs a task at
 * once, queues it, or queues it and starts a bindService call. Any other kind hands a
 * ResultProvider's value to a ResultHandler.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.bL;
import com.google.android.gms.internal.ads.iw;
import com.google.android.gms.internal.ads.sP;
import com.google.android.gms.internal.ads.tP;
import com.google.android.gms.internal.ads.ww;

import handlers.ResultHandler;
import reporting.AdEventRecorder;
import results.ResultProvider;

import java.util.ArrayList;

public final class MultiTaskRunnable
implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiTaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ResultHandler handler = (ResultHandler)target;
                ResultProvider provider = (ResultProvider)argument;
                handler.handle(provider.provide());
                return;
            }
            case 2: {
                tP client = (tP)target;
                Runnable task = (Runnable)argument;
                // There are three outcomes. With j null and f false, the task is queued in e and
                // bindService is started. With f true, the task is only queued. Otherwise it runs
                // at once on this thread.
                if (client.j == null && !client.f) {
                    client.c.c("Initiate binding to the service.");
                    ArrayList pending = client.e;
                    synchronized (pending) {
                        client.e.add(task);
                    }
                    sP connection = new sP(client);
                    client.i = connection;
                    client.f = true;
                    // If bindService returns false, f is reset to false and e is cleared, so every
                    // queued task, including this one, is dropped without running.
                    if (!client.b.bindService(client.g, connection, 1)) {
                        client.c.c("Failed to bind to the service.");
                        client.f = false;
                        ArrayList failedPending = client.e;
                        synchronized (failedPending) {
                            client.e.clear();
                        }
                    }
                    return;
                }
                if (client.f) {
                    client.c.c("Waiting to bind to the service.");
                    ArrayList pending = client.e;
                    synchronized (pending) {
                        client.e.add(task);
                    }
                    return;
                }
                task.run();
                return;
            }
            case 1: {
                ww owner = (ww)target;
                ViewGroup viewGroup = (ViewGroup)argument;
                bL config = owner.b;
                AdEventRecorder recorder = owner.a;
                iw viewHolder = owner.d;
                View view;
                // o is read while holding viewHolder's lock, and a null value ends the task with
                // nothing recorded.
                synchronized (viewHolder) {
                    view = viewHolder.o;
                }
                if (view == null) return;
                boolean hasContainer = viewGroup != null;
                // Codes 1 and 2 are recorded as their own string. Code 6 records both "2" and then
                // "1", and any other code records nothing. hasContainer is true only when the
                // ViewGroup argument is non-null.
                if (viewHolder.g() == 2 || viewHolder.g() == 1) {
                    String code = String.valueOf(viewHolder.g());
                    recorder.recordEvent(config.f, code, hasContainer);
                    return;
                }
                if (viewHolder.g() != 6) return;
                recorder.recordEvent(config.f, "2", hasContainer);
                recorder.recordEvent(config.f, "1", hasContainer);
                return;
            }
            // Case 0 falls out of the switch into the job-finishing code below.
            case 0: 
        }
        ServiceHelper helper = (ServiceHelper)target;
        JobParameters jobParameters = (JobParameters)argument;
        Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
        ((ServiceDelegate)helper.service).finishJob(jobParameters);
    }
}
