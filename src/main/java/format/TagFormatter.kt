package format

object TagFormatter {
    /** A fragment tag from its tab type and index: name, type, separator, index. */
    fun format(type: Int, index: Int, name: String, separator: String): String = name + type + separator + index
}
