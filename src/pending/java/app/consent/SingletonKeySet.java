/*
 * Key-set view of a one-entry SingletonMap. contains asks the map and treats a non-null result as
 * present, while copying and iteration go to the paired SingletonList, and size is fixed at 1.
 */
package app.consent;

import java.util.Iterator;

public final class SingletonKeySet extends CompactSet {
    public final transient SingletonMap lookup;
    public final transient SingletonList values;

    public SingletonKeySet(SingletonMap singletonMap, SingletonList list) {
        this.lookup = singletonMap;
        this.values = list;
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only if the map returns a non-null value for it.
        boolean z = this.lookup.get(obj) != null;
        return z;
    }

    @Override
    public final int copyIntoArray(Object[] target) {
        return this.values.copyIntoArray(target);
    }

    @Override
    public final Iterator iterator() {
        return this.values.listIterator(0);
    }

    @Override
    public final int size() {
        // The getClass call throws NullPointerException when lookup is null, before 1 is returned.
        this.lookup.getClass();
        return 1;
    }
}
