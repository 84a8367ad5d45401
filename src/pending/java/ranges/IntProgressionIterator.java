package ranges;

import H9.u_2;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends u_2 {
    public final int step;
    public final int last;
    public boolean pending;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // Empty when first is already past last in the step's direction; pending starts false so
        // hasNext reports nothing at all.
        boolean z = step > 0 ? first <= last : first >= last;
        this.pending = z;
        this.next = z ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.pending;
    }

    @Override
    public final int nextInt() {
        int i = this.next;
        // Stopping on equality with last, not by comparing past it, avoids int overflow near the
        // limits. last must be reachable from first in whole steps.
        if (i != this.last) {
            this.next = this.step + i;
        } else {
            if (!this.pending) {
                throw new NoSuchElementException();
            }
            this.pending = false;
        }
        return i;
    }
}
