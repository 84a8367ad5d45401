/*
 * Reacts to an "update_new_mark" event that carries a string key. Each list item whose AppPrefs
 * text for the fragment's photo type equals the key is passed to AppPrefs.consumeBeanValue and
 * redrawn.
 */
package app.crop

import androidx.lifecycle.Observer
import app.data.AppPrefs
import data.bean.ImageDataBean

class NewMarkObserver(val fragment: PhotoListFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        val templateAdapter = fragment.adapter
        val photoType = fragment.photoType
        val itemList = templateAdapter.items
        // Values that are not strings, empty keys and an empty list are ignored.
        if (value is String && value.isNotEmpty() && !itemList.isEmpty()) {
            val s = itemList.size
            for (i in 0 until s) {
                val d = itemList[i] as ImageDataBean
                // The loop has no break, so every matching item is handled, not just the first.
                if (value == AppPrefs.buildBeanText(photoType, d)) {
                    AppPrefs.consumeBeanValue(d, photoType, false)
                    templateAdapter.notifyItemChanged(i)
                }
            }
        }
    }
}
