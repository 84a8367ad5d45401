/*
 * Sets the hairstyle activity's initialized flag to true on downward scroll steps (dy > 0), false
 * on upward or purely horizontal ones.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity
import androidx.recyclerview.widget.RecyclerView

class ScrollDirectionListener(val activity: HairstyleActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            activity.initialized = dy > 0
        }
}
