/*
 * Immutable, serializable holder of three values, compared and hashed by all three components,
 * with null components hashing as 0.
 */
package app.core2

import java.io.Serializable

class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C
) : Serializable {

    override fun equals(other: Any?): Boolean =
        other is Triple<*,*,*> &&
                first == other.first &&
                second == other.second &&
                third == other.third

    /**
     * Folds as (first*31+second)*31+third; component hashes 1, 2 and 3 give (31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int =
        (((when(first) { null -> 0; else -> first.hashCode() } * 31) +
                when(second) { null -> 0; else -> second.hashCode() }) * 31) +
                when(third) { null -> 0; else -> third.hashCode() }

    override fun toString(): String = "($first, $second, $third)"

}
