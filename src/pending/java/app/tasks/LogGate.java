/*
 * Tells whether the platform Log level check passes for the measurement logger's tag; the owner is
 * either the service or a receiver.
 */
package app.tasks;

import android.util.Log;

import com.google.android.gms.measurement.AppMeasurementReceiver;

public final class LogGate {
    public final Object owner;
    
    public LogGate(MeasurementService app, LogSettings settings) {
        this.owner = app;
    }
    
    public LogGate(AppMeasurementReceiver receiver) {
        this.owner = receiver;
    }
    
    public boolean isLoggable() {
        MeasurementService service = (MeasurementService) this.owner;
        MeasurementLogger logger = service.logger;
        // The logger goes through `ensureInitialized` before its tag is read.
        MeasurementService.ensureInitialized(logger);
        return Log.isLoggable(logger.tag(), 3);
    }
}
