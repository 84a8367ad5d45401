package util

/** Joins path parts and keys as they are given. */
object FileHandler {
    @JvmStatic
    fun join(first: String, separator: String, last: String): String = first + separator + last
}
