/*
 * Turns stored extras into a screen_view event and hands it to the listener, together with the
 * previous and current events and the timestamp.
 */
package app.tasks;

import android.os.Bundle;

import java.util.Objects;

public final class ScreenViewTask implements Runnable {
    
    public final Bundle extras;
    public final ConditionalEvent previousEvent;
    public final ConditionalEvent currentEvent;
    public final long timestamp;
    public final ScreenEventListener listener;
    
    public ScreenViewTask(ScreenEventListener listener, Bundle extras, ConditionalEvent previousEvent, ConditionalEvent currentEvent, long timestamp) {
        this.extras = extras;
        this.previousEvent = previousEvent;
        this.currentEvent = currentEvent;
        this.timestamp = timestamp;
        Objects.requireNonNull(listener);
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        ScreenEventListener listener = this.listener;
        listener.getClass();
        Bundle bundle = this.extras;
        // Screen name and class are removed from the extras in place, so the bundle passed to the
        // constructor loses them too.
        bundle.remove("screen_name");
        bundle.remove("screen_class");
        ScreenEventLogger delegate = ((MeasurementService) listener.service).screenEventLogger;
        MeasurementService.ensureReady(delegate);
        // The delegate is readied before building the event. Its result, not the original bundle,
        // goes to the listener along with a true flag.
        Bundle bundle2 = delegate.prepareEvent("screen_view", bundle, null, false);
        listener.handleScreenView(this.previousEvent, this.currentEvent, this.timestamp, true, bundle2);
    }
}
