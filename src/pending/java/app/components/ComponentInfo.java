/*
 * Abstract component description whose subclasses supply its name and the AppError returned by
 * getFactory.
 */
package app.components;

import app.firebase.AppError;

public abstract class ComponentInfo {
    public abstract AppError getFactory();
    public abstract String getName();
}
