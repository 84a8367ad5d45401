/*
 * Adds bottom space under the last adapter item only; every other item gets a bottom offset of 0.
 */
package app.crop

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        // A view with no adapter position gives -1, which matches only when itemCount is 0.
        if (adapter != null && parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
            outRect.bottom = spacing
        } else {
            outRect.bottom = 0
        }
    }
}
