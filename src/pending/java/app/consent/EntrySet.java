/*
 * Entry-set view over a CompactMap. Its size is fixed at one, and membership is tested by looking
 * an entry's key up in the map and comparing values. Copying and iteration share an EntryListView
 * that is built the first time either runs and then kept in cachedList for reuse.
 */
package app.consent;

import java.util.Iterator;
import java.util.Map;

public final class EntrySet extends CompactSet {
    public final transient CompactMap map;
    public final transient Object[] entries;
    public final transient int count;

    public EntrySet(CompactMap map, Object[] entries) {
        this.map = map;
        this.entries = entries;
        // The count is always 1, however long the entries array is.
        this.count = 1;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null value never match. Otherwise (k, v) matches only when
            // v.equals(map.get(k)), so a key absent from the map gives false unless v equals null.
            if (value != null) {
                Object mapped = this.map.get(key);
                boolean matches = value.equals(mapped);
                if (matches) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int copyIntoArray(Object[] copyTo) {
        // Uses the same lazy creation as iterator, so whichever runs first builds the view that
        // both then reuse.
        CompactList cached = this.cachedList;
        if (cached == null) {
            EntryListView list = new EntryListView(this);
            this.cachedList = list;
            cached = list;
        }
        return cached.copyIntoArray(copyTo);
    }

    @Override
    public final Iterator iterator() {
        CompactList view;
        CompactList cached = this.cachedList;
        if (cached != null) {
            view = cached;
        } else {
            EntryListView list = new EntryListView(this);
            this.cachedList = list;
            view = list;
        }
        return view.listIterator(0);
    }

    @Override
    public final int size() {
        return this.count;
    }
}
