/*
 * Helpers for shared flows: a factory that checks the requested capacity, and a ring-buffer write.
 */
package flow.internal;

import text.Strings;
import symbols.SymbolMarker;

public final class SharedFlowKt {
    public static final SymbolMarker noValue = new SymbolMarker("NO_VALUE");

    public static final SharedFlowImpl createSharedFlow(int minBufferCapacity) {
        // A negative capacity is rejected with a message that includes the value; zero is
        // accepted.
        if (minBufferCapacity < 0) {
            throw new IllegalArgumentException(Strings.concat(minBufferCapacity, "replay cannot be negative, but was ").toString());
        }
        return new SharedFlowImpl<>(minBufferCapacity, minBufferCapacity < 0 ? Integer.MAX_VALUE : minBufferCapacity);
    }

    public static final void setBufferSlot(Object[] buffer, long sequence, Object value) {
        // The mask wraps correctly only when the buffer length is a power of two. For example,
        // with length 8, sequence 13 writes slot 13 & 7 = 5.
        buffer[((int) sequence) & (buffer.length - 1)] = value;
    }
}
