/*
 * Extension helpers for sequences that join their elements into a string and copy them into a
 * list.
 */
package app.sequence

fun Sequence<*>.joinToString(
    separator: String
): String {
    return joinTo(StringBuilder(), separator, "", "").toString()
}

fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // Zero or one element returns a fixed list without allocating an ArrayList.
    if (!iterator.hasNext()) return emptyList()
    val element = iterator.next()
    if (!iterator.hasNext()) return listOf(element)
    val dst = ArrayList<T>()
    dst.add(element)
    while (iterator.hasNext()) {
        dst.add(iterator.next())
    }
    return dst
}
