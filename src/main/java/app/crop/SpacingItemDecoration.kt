/*
 * Adds a horizontal gap at the outer ends of a RecyclerView list and none between items.
 */
package app.crop

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Adds the spacing before the first item and after the last one.
class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Position 0 gets only a left gap and the last item only a right gap. A single item counts as
     * first, so it gets just the left gap. NO_POSITION (-1) falls through to zero offsets.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val spacing = this.spacing
        if (childAdapterPosition == 0) {
            outRect.left = spacing
            outRect.right = 0
            return
        }
        val adapter = parent.adapter
        if (adapter != null && childAdapterPosition == adapter.itemCount - 1) {
            outRect.left = 0
            outRect.right = spacing
            return
        }
        outRect.left = 0
        outRect.right = 0
    }
}
