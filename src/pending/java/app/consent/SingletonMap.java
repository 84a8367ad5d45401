/*
 * One-entry map over an array that holds the key at index 0 and the value at index 1. get returns
 * the value only for a non-null key equal to the stored key and returns null otherwise, and size
 * is fixed at 1.
 */
package app.consent;

public final class SingletonMap extends CompactMap {
    public final transient Object[] elements;

    public SingletonMap(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public final Object get(Object key) {
        Object value;
        if (key == null) {
            value = null;
        } else {
            Object[] pairs = this.elements;
            value = pairs[0];
            // A null stored key throws NullPointerException here, and so does a null stored value
            // at the matching step below.
            value.getClass();
            // The comparison uses the stored key's equals, with the lookup key as the argument.
            if (!value.equals(key)) {
                value = null;
            } else {
                value = pairs[1];
                value.getClass();
            }
        }
        if (value == null) {
            value = null;
        }
        return value;
    }

    @Override
    public final int size() {
        return 1;
    }
}
