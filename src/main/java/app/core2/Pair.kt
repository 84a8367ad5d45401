/*
 * Immutable, serializable holder of two values whose equality, hash and text all come from both
 * components.
 */
package app.core2

import java.io.Serializable

class Pair<out A, out B>(public val first: A, public val second: B) : Serializable {

    override fun equals(other: Any?): Boolean =
        other is Pair<*,*> &&
                first == other.first &&
                second == other.second

    /**
     * Computes first*31+second, with a null component counting as 0; component hashes 1 and 2 give
     * 33.
     */
    override fun hashCode(): Int =
        (when(first) { null -> 0; else -> first.hashCode() } * 31) +
                when(second) { null -> 0; else -> second.hashCode() }

    override fun toString(): String = "($first, $second)"

}
