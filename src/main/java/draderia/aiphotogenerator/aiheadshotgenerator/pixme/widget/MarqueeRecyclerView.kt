/*
 * A horizontal RecyclerView that scrolls its carousel on its own and ignores user touches. setData
 * installs an ImageCarouselAdapter; whenever the view becomes visible and is shown on screen, it
 * smooth-scrolls toward the position equal to the item count using a slow custom scroller, and
 * hiding it stops the scroll.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import data.bean.RecommendBean
import app.preview.ui.ImageCarouselAdapter

class MarqueeRecyclerView(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * Kept through the setAdapter override so onVisibilityChanged can read the item count.
     */
    private var adapter: Adapter<*>? = null

    init {
        layoutManager = MarqueeLayoutManager(context, HORIZONTAL, false)
    }

    /**
     * Intercepting and consuming every event keeps both the children and the user from scrolling
     * or tapping.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            // isShown also needs every ancestor to be visible, so a change on a still-hidden
            // parent chain starts nothing.
            if (isShown) {
                adapter?.let {
                    // Targets position itemCount, the far end of the list, so one call drives the
                    // whole slow scroll.
                    smoothScrollToPosition(it.itemCount)
                }
            }
        } else {
            stopScroll()
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        this.adapter = adapter
    }

    fun setData(data: List<RecommendBean>) {
        val adapter = ImageCarouselAdapter(context)

        adapter.replaceItems(data)
        setAdapter(adapter)
    }

    class MarqueeLayoutManager(
        context: Context?, orientation: Int, reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView, state: RecyclerView.State, position: Int
        ) {
            val smoothScroller = MarqueeSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        class MarqueeSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel: 20 ms per dp, e.g. 20 / 3 ≈ 6.67 ms per pixel at density
                // 3, much slower than LinearSmoothScroller's default.
                return 20f / displayMetrics.density
            }
        }

    }
}
