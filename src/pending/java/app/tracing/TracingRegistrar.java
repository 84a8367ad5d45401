/*
 * Registrar processor that returns a copy of the registrar's component list in the same order.
 * Each named component is replaced by a copy whose factory is a TracedComponentFactory labelled
 * with that name; unnamed components pass through unchanged.
 */
package app.tracing;

import app.di.Component;
import app.di.RegistrarProcessor;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class TracingRegistrar implements RegistrarProcessor {
    @Override
    public final List<Component<?>> process(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String str = component.name;
            // Without a name there is no trace label, so the component is kept unwrapped.
            if (str != null) {
                // The tracing factory captures the original component, so it calls the old factory
                // and never itself.
                component = new Component<>(
                        str,
                        component.interfaces,
                        component.dependencies,
                        component.instantiation,
                        component.type,
                        new TracedComponentFactory(str, component),
                        component.events
                );
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
