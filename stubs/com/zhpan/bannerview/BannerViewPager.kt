// Stand-in for com.zhpan:bannerviewpager (not served on Maven Central): a ViewPager2 that pages the
// items given to create() through the adapter, reports page clicks and follows a lifecycle.
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import ui.adapter.BaseRecyclerAdapter

/**
 * setCanLoop only stores its flag, and no lifecycle callback is overridden, so there is no endless
 * swiping and auto play is not paused or resumed with the lifecycle as in the library.
 */
class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), DefaultLifecycleObserver {

    fun interface OnPageClickListener {
        fun onPageClick(clickedView: View, position: Int)
    }

    val viewPager = ViewPager2(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var bannerAdapter: BaseRecyclerAdapter<T>? = null
    private var pageClickListener: OnPageClickListener? = null

    val data: List<T> get() = bannerAdapter?.items ?: emptyList()

    fun setLifecycleRegistry(lifecycle: Lifecycle): BannerViewPager<T> {
        lifecycle.addObserver(this)
        return this
    }

    fun setOffScreenPageLimit(limit: Int): BannerViewPager<T> {
        viewPager.offscreenPageLimit = limit
        return this
    }

    fun setAdapter(adapter: BaseRecyclerAdapter<T>): BannerViewPager<T> {
        bannerAdapter = adapter
        adapter.onItemClick = { view, position -> pageClickListener?.onPageClick(view, position) }
        return this
    }

    fun setOnPageClickListener(listener: OnPageClickListener): BannerViewPager<T> {
        pageClickListener = listener
        return this
    }

    fun create(items: List<T>) {
        val adapter = bannerAdapter ?: throw NullPointerException("You must set adapter for BannerViewPager")
        adapter.setItems(items)
        viewPager.adapter = adapter
    }

    private var interval = 3000L
    var isAutoPlay = false
        private set
    private var canLoop = false
    private val loop = object : Runnable {
        override fun run() {
            val count = bannerAdapter?.itemCount ?: 0
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            postDelayed(this, interval)
        }
    }

    fun setInterval(millis: Int): BannerViewPager<T> { interval = millis.toLong(); return this }

    fun setAutoPlay(autoPlay: Boolean): BannerViewPager<T> { isAutoPlay = autoPlay; if (autoPlay) startLoop() else stopLoop(); return this }

    fun setCanLoop(loop: Boolean): BannerViewPager<T> { canLoop = loop; return this }

    fun startLoop() { removeCallbacks(loop); if (isAutoPlay) postDelayed(loop, interval) }

    fun stopLoop() = removeCallbacks(loop)

    fun refreshData(items: List<T>) {
        bannerAdapter?.setItems(items)
    }
}
