package app.text

/** Text look-ups that the language screen uses. */
object StringUtils {
    /** Where [char] first occurs in [text] from [startIndex], or -1; [flags] ask for nothing further. */
    @JvmStatic
    fun indexOf(text: CharSequence, char: Char, startIndex: Int, flags: Int): Int = text.indexOf(char, startIndex)
}

/** Whether this text is the same as [other]. */
fun String.equalsText(other: String): Boolean = this == other
