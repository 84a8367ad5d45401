/*
 * Lazy holder whose value is fixed at construction. getValue returns it directly, and toString
 * prints it, or "null" for a null value. SafeLazy serializes itself as one of these.
 */
package app.core2;

import java.io.Serializable;

public final class InitializedLazy<T> implements Lazy<T>, Serializable {
    public final T value;

    public InitializedLazy(T value) {
        this.value = value;
    }

    @Override
    public final T getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
