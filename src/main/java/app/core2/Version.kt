/*
 * Version marker whose code is a constant, so any two instances compare as 0 and are equal.
 */
package app.core2

class Version : Comparable<Version> {
    val code: Int = 0x2010A
    override operator fun compareTo(other: Version): Int = code - other.code

    companion object {
        val VERSION = Version()
    }

    override operator fun equals(other: Any?) =
        other is Version && this.code == other.code

    override fun hashCode() = code

    override fun toString() = "2.1.10"
}
