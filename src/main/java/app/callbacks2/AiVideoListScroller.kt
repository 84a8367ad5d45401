/*
 * Waits for scrolling of the video list to stop for 200 ms, then tells the adapter where to update
 * playback. The same object is both listener and delayed task, so each scroll event drops the
 * pending run and posts it again.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoListActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActivityVideoListBinding

class AiVideoListScroller(val activity: AiVideoListActivity) :
    RecyclerView.OnScrollListener(), Runnable {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        activity.mainHandler.apply {
            removeCallbacks(this@AiVideoListScroller)
            postDelayed(this@AiVideoListScroller, 200L)
        }
    }

    override fun run() {
        val recyclerView = (activity.vb as ActivityVideoListBinding).recyclerView
        when {
            // The position is 0 at the top edge and the list height at the bottom edge. Anywhere
            // else it is the middle; for example, a 1800 px list gives 900.
            !recyclerView.canScrollVertically(-1) ->
                activity.adapter.updatePlayback(recyclerView, 0)
            !recyclerView.canScrollVertically(1) ->
                activity.adapter.updatePlayback(recyclerView, recyclerView.height)
            else ->
                activity.adapter.updatePlayback(recyclerView, recyclerView.height / 2)
        }
    }
}
