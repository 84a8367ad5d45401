/*
 * Joins a collectable source and a collector with a setter, so one object can be read, fed and set
 * directly.
 */
package flow.internal;

public interface MutableValue<T> extends Collectable, FlowCollector {
    void setValue(T value);
}
