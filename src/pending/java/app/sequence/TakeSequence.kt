/*
 * Sequence that lazily skips its first count elements, with drop merging more skips into a single
 * count.
 */
package app.sequence

internal class TakeSequence<T>(
    val sequence: Sequence<T>,
    val count: Int
) : Sequence<T>, DropTakeSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun iterator(): Iterator<T> {
        return TakeIterator(this)
    }

    override fun drop(n: Int): Sequence<T> {
        // Adding the counts merges skips, so count 3 followed by drop(2) gives count 5. A sum past
        // Int.MAX_VALUE turns negative, and in that case the skip is nested as a new layer
        // instead.
        val count1 = count + n
        return if (count1 < 0) TakeSequence(this, n) else TakeSequence(sequence, count1)
    }
}

// Lazily skips the first `count` elements, then yields the remaining ones.
private class TakeIterator<T>(sequence: TakeSequence<T>) : Iterator<T> {
    val iterator = sequence.sequence.iterator()
    var remaining = sequence.count

    override fun hasNext(): Boolean {
        // Skipping happens on the first hasNext or next call, not at construction, and stops when
        // remaining reaches 0 or the source runs out.
        while (remaining > 0 && iterator.hasNext()) {
            iterator.next()
            remaining--
        }
        return iterator.hasNext()
    }

    override fun next(): T {
        while (remaining > 0 && iterator.hasNext()) {
            iterator.next()
            remaining--
        }
        return iterator.next()
    }
}
