/*
 * Creates a ConsentService from a ServiceConfig. It reads ConsentService.shared first, takes the
 * context and ConsentInfoManager from the AppContainer singleton, wraps the context and config in
 * a ReportDispatcher, and passes these with the config's name.
 */
package app.consent;

import android.content.Context;

public final class ConsentServiceFactory extends platform.ComponentFactory {
    @Override
    public final Object create(Object obj) {
        // The argument must be a ServiceConfig; anything else fails the cast with
        // ClassCastException.
        ServiceConfig config = (ServiceConfig) obj;
        // Reads ConsentService's shared field before anything else.
        Object shared = ConsentService.shared;
        platform.AppContainer instance = platform.AppContainer.getInstance();
        Context context = platform.AppContainer.getInstance().getContext();
        ReportDispatcher transport = new ReportDispatcher(context, config);
        String name = config.getName();
        Context appContext = instance.getContext();
        platform.ConsentInfoManager consentInfoManager = instance.get(platform.ConsentInfoManager.class);
        return new ConsentService(appContext, consentInfoManager, transport, name);
    }
}
