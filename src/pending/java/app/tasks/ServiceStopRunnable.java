/*
 * Stops the helper's service for one start id. Only when that stop succeeds does it log the result
 * and complete the wakeful intent through the ServiceDelegate.
 */
package app.tasks;

import android.app.Service;
import android.content.Intent;

public final class ServiceStopRunnable
implements Runnable {
    public final ServiceHelper host;
    public final Intent intent;
    public final int startId;
    public final MeasurementLogger logger;

    public ServiceStopRunnable(ServiceHelper host, int startId, MeasurementLogger logger, Intent intent) {
        this.host = host;
        this.startId = startId;
        this.logger = logger;
        this.intent = intent;
    }

    @Override
    public final void run() {
        ServiceHelper helper = this.host;
        Service service = helper.service;
        ServiceDelegate serviceDelegate = (ServiceDelegate)service;
        int startId = this.startId;
        if (serviceDelegate.stopForStartId(startId)) {
            this.logger.debugLog.logValue("Local AppMeasurementService processed last upload request. StartId", startId);
            // The wakeful-intent message uses the logger from MeasurementService.obtain, checked
            // with requireInitialized first, rather than the logger passed to the constructor.
            MeasurementLogger measurementLogger = MeasurementService.obtain(service, null, null).logger;
            MeasurementService.requireInitialized(measurementLogger);
            measurementLogger.debugLog.log("Completed wakeful intent.");
            serviceDelegate.completeIntent(this.intent);
        }
    }
}
