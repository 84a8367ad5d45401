/*
 * Pads only the two outer ends of a RecyclerView list. The first item gets a left inset and the
 * last item a right inset, and both take their size from the activity's lazyCallback value.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ItemSpacingDecoration(private val activity: AiWardrobeActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val edgeSpacingLazy = activity.lazyCallback
        // With no adapter attached, the offsets are left as they were received.
        parent.adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                //添加左侧的间距
                outRect.left = edgeSpacingLazy.value
            }
            // This is not an else branch, so a single-item list gives its only item both insets.
            if (position == itemCount - 1) {
                // 添加右侧的间距
                outRect.right = edgeSpacingLazy.value
            }
        }
    }
}
