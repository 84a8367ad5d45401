/*
 * Wraps a component's own factory so each instance is created inside a named Android trace
 * section.
 */
package app.tracing;

import app.di.Component;
import app.di.ComponentContainer;
import app.di.ComponentFactory;

import android.os.Trace;

public final class TracedComponentFactory implements ComponentFactory {
    public final String traceName;
    public final Component<?> component;

    public TracedComponentFactory(String traceName, Component<?> component) {
        this.traceName = traceName;
        this.component = component;
    }

    @Override
    public final Object create(ComponentContainer container) {
        String str = this.traceName;
        Component<?> component = this.component;
        try {
            // The finally block ends the section even when create throws, keeping begin and end
            // paired on this thread.
            Trace.beginSection(str);
            return component.factory.create(container);
        } finally {
            Trace.endSection();
        }
    }
}
