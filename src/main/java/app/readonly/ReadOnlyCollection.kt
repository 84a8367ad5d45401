/*
 * Base for read-only collections whose subclasses supply only count and an iterator; size,
 * isEmpty, contains, containsAll and toString are all built on those two.
 */
package app.readonly

abstract class ReadOnlyCollection<out E>: Collection<E> {
    abstract val count: Int
    final override val size: Int
        get() = count
    override fun isEmpty() = (count == 0)
    override fun contains(element: @UnsafeVariance E): Boolean {
        if(isEmpty()) {
            return false
        }
        val iterator = this.iterator()
        while(iterator.hasNext()) {
            if(iterator.next() == element) {
                return true
            }
        }
        return false
    }
    /**
     * An empty argument is always contained; otherwise every element is found by a linear scan
     * through contains.
     */
    final override fun containsAll(elements: Collection<@UnsafeVariance E>): Boolean {
        if(elements.isEmpty()) {
            return true
        }
        for(element in elements) {
            if(!contains(element)) {
                return false
            }
        }
        return true
    }

    final override fun toString(): String {
        return joinToString(", ", "[", "]") {
            // An element that is this collection prints a placeholder instead of recursing without
            // end.
            if(it === this) "(this Collection)" else it.toString()
        }
    }
}
