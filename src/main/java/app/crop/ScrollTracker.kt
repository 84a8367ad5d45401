/*
 * Records on each scroll whether the list last moved down; zero or upward movement clears the flag
 * that AttachAnimator checks.
 */
package app.crop

import androidx.recyclerview.widget.RecyclerView

class ScrollTracker(val fragment: PhotoListFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, xDelta: Int, yDelta: Int) {
        super.onScrolled(recyclerView, xDelta, yDelta)

        val b = yDelta > 0
        this.fragment.scrolledDown = b
    }
}
