/*
 * Gives the wardrobe result list padding at its ends: a left inset before the first item and a
 * right inset after the last, from spareLazy truncated to Int.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ResultItemSpacingDecoration(val activity: WardrobeResultActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spacing = activity.spareLazy
            // Without an adapter, no offsets are set.
            val adapter = parent.getAdapter() ?: return
            // This is the last index, e.g. 5 items give 4; with one item, both insets fall on it.
            val itemCount = adapter.getItemCount() - 1
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Extra spacing only before the first and after the last item
            if (childAdapterPosition == 0) {
                outRect.left = spacing.value.toInt()
            }
            if (childAdapterPosition == itemCount) {
                outRect.right = spacing.value.toInt()
            }
        }
}
