/*
 * Thread-safe lazy value. Field v holds the UninitializedValue sentinel until a result is
 * installed. getValue runs the initializer and installs its result with a compare-and-set on v, so
 * concurrent callers all end up with the single value that won. Serialization writes the computed
 * value as an InitializedLazy.
 */
package app.core2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

public final class SafeLazy<T> implements Lazy<T>, Serializable {
    // The updater finds the value field by its name "v"
    @SuppressWarnings("rawtypes")
    public static final AtomicReferenceFieldUpdater<SafeLazy, Object> valueUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "v");
    /**
     * Supplies the value; set to null after a successful install so it can be released.
     */
    public volatile Function0<? extends T> initializer;
    /**
     * Holds the UninitializedValue.instance sentinel until a result is installed, and is swapped
     * only through valueUpdater.
     */
    public volatile Object v;

    /**
     * Serialization hook: forces the value first, so only the computed result is written and never
     * the initializer.
     */
    private final Object writeReplace() {
        return new InitializedLazy<>(getValue());
    }

    public SafeLazy() {
        throw null;
    }

    @Override
    public final T getValue() {
        T t2 = (T) this.v;
        UninitializedValue uninitializedValue = UninitializedValue.instance;
        // Fast path: any non-sentinel value, null included, is already final and is returned
        // without running anything.
        if (t2 != uninitializedValue) {
            return t2;
        }
        Function0<? extends T> function0 = this.initializer;
        if (function0 != null) {
            // Several threads may reach this point together and each run the initializer; only one
            // result is kept.
            T invoke = function0.invoke();
            AtomicReferenceFieldUpdater<SafeLazy, Object> atomicReferenceFieldUpdater = valueUpdater;
            do {
                // Only the first thread to replace the sentinel wins. The loop retries only while
                // v still reads as the sentinel, and exits once another thread has installed its
                // value.
                if (atomicReferenceFieldUpdater.compareAndSet(this, uninitializedValue, invoke)) {
                    this.initializer = null;
                    return invoke;
                }
            } while (atomicReferenceFieldUpdater.get(this) == uninitializedValue);
        }
        // Reached when another thread won the race or the initializer was already cleared; returns
        // whatever value was installed.
        return (T) this.v;
    }

    @Override
    public final String toString() {
        if (this.v != UninitializedValue.instance) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }

    public SafeLazy(int i) {}
}
