/*
 * A click callback that receives the view, its position and the item.
 */
package ui.adapter

import android.view.View

fun interface ItemClickListener<T> {
    fun onItemClick(view: View, position: Int, item: T)
}
