package text

object Strings {
    /** The text followed by the value, as a string template would join them. */
    @JvmStatic
    fun format(value: Any?, text: String): String = text + value

    @JvmStatic
    fun concat(value: Any?, text: String): String = text + value
}
