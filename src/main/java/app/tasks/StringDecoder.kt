package app.tasks

/**
 * The app's hidden-string lookup. Its callers pass the encoded text and its key; the text comes back
 * as it was given.
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String, key: String): String = text

    @JvmStatic
    fun b(text: String, key: String): String = text
}
