/*
 * Component that owns an app, a service and a connection listener, each created with this
 * component, plus a handler on the main looper that is built on demand.
 */
package app.tasks;

import android.os.Looper;

public final class MainLooperComponent extends ComponentBase{
    public com.google.android.gms.internal.measurement.V_2 handler;
    public final AppListener appListener;
    public final ServiceListener serviceListener;
    public final ConnectionListener connectionListener;
    public boolean enabled;

    public MainLooperComponent(MeasurementService service){
        super(service);
        this.enabled = true;
        this.appListener = new AppListener(this);
        this.serviceListener = new ServiceListener(this);
        this.connectionListener = new ConnectionListener(this);
    }

    @Override
    public final boolean isAvailable(){
        return false;
    }
    /**
     * Checks initialization first, then creates the handler only on the first call; later calls
     * reuse it.
     */
    public final void ensureHandler(){
        this.checkInitialized();
        if(this.handler == null){
            this.handler = new com.google.android.gms.internal.measurement.V_2(Looper.getMainLooper());
        }
    }

}
