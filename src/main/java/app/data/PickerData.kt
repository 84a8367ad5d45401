/*
 * Named list of media items where equality compares the name alone and ignores the items.
 */
package app.data

import app.tasks.StringDecoder

data class PickerData(
    val name: String,
    val data: ArrayList<MediaItem2>,
) {
    val shortName: String
        get() {
            // The result is the last segment after splitting name by the decoded separator, or the
            // whole name when splitting yields one piece.
            val result = name.split(StringDecoder.decode("", ""))
            return if (result.size > 1) {
                result.last()
            } else {
                name
            }
        }

    override fun equals(other: Any?): Boolean {
        return if (other is PickerData) {
            name == other.name
        } else false
    }

}
