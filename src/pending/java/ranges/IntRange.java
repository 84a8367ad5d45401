/*
 * A closed integer range whose emptiness, equality, hash and text use only first and last; the
 * step plays no part in them.
 */
package ranges;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY;
    static {
        // 1..0 has first above last, so it is empty.
        EMPTY = new IntRange(1, 0, 1);
    }
    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, which matches their shared hash of
            // -1.
            if (this.isEmpty() && ((IntRange)other).isEmpty()) {
                return true;
            }

            return this.first == ((IntRange)other).first && this.last == ((IntRange)other).last;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // For 2..5 the hash is 2×31+5 = 67.
        return this.isEmpty() ? -1 : this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
