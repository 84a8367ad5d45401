/*
 * Wraps an iterator as a sequence where every call to iterator() returns that same iterator, so
 * its elements are used up once.
 */
package app.sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> =
    SequenceWrapper(Sequence {
        this
    })
