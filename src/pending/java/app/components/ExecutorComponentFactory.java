/*
 * Component factory that builds a CheckService from the container. It passes the app instance, a
 * provider for PlatformService, and four executors found under the qualifiers given at
 * construction. The qualifiers are only stored, and each create call looks them up again.
 */
package app.components;

import app.check.CheckService;

import app.di.ComponentContainer;
import app.di.ComponentFactory;
import app.di.Qualified;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import app.platform.PlatformService;

import app.firebase.AppInstance;

public final class ExecutorComponentFactory implements ComponentFactory {
    public final Qualified backgroundExecutor;
    public final Qualified blockingExecutor;
    public final Qualified lightweightExecutor;
    public final Qualified uiExecutor;

    public ExecutorComponentFactory(Qualified backgroundExecutor, Qualified blockingExecutor,
            Qualified lightweightExecutor, Qualified uiExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.blockingExecutor = blockingExecutor;
        this.lightweightExecutor = lightweightExecutor;
        this.uiExecutor = uiExecutor;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // The fourth qualified entry must be a ScheduledExecutorService and the other three
        // Executors; otherwise the casts throw a ClassCastException.
        return new CheckService(container.get(AppInstance.class), container.getProvider(PlatformService.class),
                (Executor) container.getQualified(this.backgroundExecutor),
                (Executor) container.getQualified(this.blockingExecutor),
                (Executor) container.getQualified(this.lightweightExecutor),
                (ScheduledExecutorService) container.getQualified(this.uiExecutor));
    }
}
