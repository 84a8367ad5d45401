/*
 * Holds process-wide mutable flags and counters for image-source selection. getSource reads a
 * stored preference index, and getSourceLabel turns such an index into display text.
 */
package app.data

import android.annotation.SuppressLint
import data.bean.ImageDataBean
import app.tasks.StringDecoder

@SuppressLint("StaticFieldLeak")
object ImageSourceUtil {

    var isLoading: Boolean = false
    var isShown: Boolean = false

    var isReady: Boolean = false
    var retryCount: Int = 0

    var mode: Int = 0

    // Stored source if present, otherwise derived from the bean: -1 without data, 1 or 0 by gender.
    fun getSource(data: ImageDataBean?): Int {
        // -1 marks "nothing stored", so a stored -1 also falls through to the bean-based
        // derivation.
        val index = AppPrefs.getInt(AppPrefs.Keys.sourceKey, -1)
        if (index == -1) {
            return when {
                data == null -> -1
                data.gender == StringDecoder.decode("", "") -> 1
                else -> 0
            }
        }
        return index
    }

    @JvmField
    var lastMode: Int = 0

    /**
     * Indices other than 0, 1 and -1 get an empty label.
     */
    fun getSourceLabel(index: Int): String {
        return when (index) {
            0 -> StringDecoder.decode("", "")
            1 -> StringDecoder.decode("", "")
            -1 -> StringDecoder.decode("", "")
            else -> ""
        }
    }
}
