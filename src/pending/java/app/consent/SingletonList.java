/*
 * One-element list view over a backing array. get accepts only index 0, checked against a length
 * of 1, and reads elements[2·i + offset], which for i = 0 is elements[offset].
 */
package app.consent;

public final class SingletonList extends CompactList {
    public final transient Object[] elements;
    public final transient int offset;
    public final transient int length;

    public SingletonList(Object[] elements, int offset) {
        this.elements = elements;
        this.offset = offset;
        this.length = 1;
    }

    @Override
    public final Object get(int i) {
        checks.Bounds.checkElementIndex(i, this.length);
        // With i fixed at 0, offset 0 reads slot 0 and offset 1 reads slot 1.
        Object obj = this.elements[i + i + this.offset];
        // A null slot throws NullPointerException here instead of being returned.
        obj.getClass();
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
