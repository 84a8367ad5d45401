/*
 * A grid list that sends show and hide requests to scrollListener, both from quick finger swipes
 * at either end of the list and from long flings, and that removes an overlay fragment when
 * touched. dispatchTouchEvent removes the fragment, decides whether the parent may intercept, and
 * detects quick swipes. onScrollStateChanged and onScrolled track the settling state and add up
 * fling distance in settlingScrollY, which the swipe check reads. The fragment handling takes
 * effect only after vm has been assigned.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import app.viewmodel.GalleryViewModel
import app.preview.ui.ActionCallback
import base.HostActivity
import util.ScreenUtil
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class GalleryRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * Total dy during a fling. It is zeroed when scrolling goes idle and when the direction
     * changes; while it is zero, the quick-swipe check in dispatchTouchEvent can run.
     */
    var settlingScrollY = 0
    var scrollSettling = false
    /**
     * While this is true, settling distance is not counted; it is cleared when scrolling goes
     * idle.
     */
    var smoothScroll = false
    var mScrollDirection: Int = 0
    var mLastVisibleItemPosition: Int = 0
    var scrollListener: ActionCallback? = null
    lateinit var vm : GalleryViewModel
    private var downX = 0
    private var downY = 0
    /**
     * When true, the touch handling here is bypassed and events go straight to RecyclerView.
     */
    var child = false
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Until vm is assigned, the list behaves like a plain RecyclerView.
        if(!(::vm.isInitialized)){
            return super.dispatchTouchEvent(ev)
        }
        // While the fragment is showing, every event is consumed. Only UP or CANCEL goes on to
        // remove the fragment, so a whole tap or drag removes it without scrolling the list.
        if(vm.fragmentShowing.value){
            when(ev.action){
                MotionEvent.ACTION_UP,  MotionEvent.ACTION_CANCEL, -> {
                }
                else -> {return true
                }
            }
            ((context as? HostActivity)?.
            supportFragmentManager)?.also {
                it.findFragmentById(R.id.path_id_with_uri_id)?.let { fragment ->
                    it.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
            }
            (vm.fragmentShowing).let{
                it.value = false
            }
            return true
        }

        if (child) return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // Keeps the gesture here until the movement shows its direction.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val dx = abs(moveX - downX)
                val dy = abs(moveY - downY)
                // The first MOVE of a gesture fixes the start point and time used by the
                // quick-swipe check at UP.
                if (startMove) {
                    mStartMoveY = moveY
                    mStartMoveTime = System.currentTimeMillis()
                    startMove = false
                }
                // Mostly horizontal movement lets the parent take the gesture; mostly vertical
                // movement keeps it here.
                if (dx > dy) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }

            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                /** 手指快速滑动且列表已无法继续滚动时，根据滑动方向通知监听器 **/
                startMove = true
                // Example at density 3 (80dp is 240px): a 300px move in 200 ms with the list at
                // the top and the finger going down calls onShow; an upward move with the list at
                // the bottom calls onHide.
                if (settlingScrollY == 0) {
                    val moveY = ev.y.toInt()
                    val deltaY = abs(moveY - mStartMoveY)
                    val time = System.currentTimeMillis() - mStartMoveTime
                    if (deltaY > ScreenUtil.dpToPx(context, 80f) && time < 300) {
                        val canScrollUp = canScrollVertically(-1)
                        val canScrollDown = canScrollVertically(1)
                        if (moveY > mStartMoveY && !canScrollUp) {
                            scrollListener?.onShow()
                        } else if (moveY < mStartMoveY && !canScrollDown) {
                            scrollListener?.onHide()
                        }
                    }
                }

                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    var startMove = true
    var mStartMoveY = 0
    var mStartMoveTime: Long = 0


    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            // 滑动停止时复位
            SCROLL_STATE_IDLE -> {
                scrollSettling = false
                smoothScroll = false
                settlingScrollY = 0
            }

            // 正在被拖动
            SCROLL_STATE_DRAGGING -> {
                scrollSettling = false
            }

            // 自由滚动
            SCROLL_STATE_SETTLING -> {
                scrollSettling = true
            }
        }
    }


    /**
     * Directions follow the first visible position: DOWN when it increases and UP when it
     * decreases.
     */
    val SCROLL_DIRECTION_UP = 1 //上滑
    val SCROLL_DIRECTION_DOWN = 2 //下滑
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val layoutManager: RecyclerView.LayoutManager? = this.layoutManager
        var currentFirstVisibleItem = 0

        // Only GridLayoutManager gives a real position; any other manager yields 0, so the
        // direction never changes.
        currentFirstVisibleItem = when (layoutManager) {
            is GridLayoutManager -> {
                layoutManager.findFirstVisibleItemPosition()
            }
            else -> {
                0
            }
        }

        // A reversal zeroes the accumulated distance, so the threshold is measured again in the
        // new direction.
        if (currentFirstVisibleItem > mLastVisibleItemPosition) {
            if (mScrollDirection == SCROLL_DIRECTION_UP) {
                settlingScrollY = 0
            }
            mScrollDirection = SCROLL_DIRECTION_DOWN
        } else if (currentFirstVisibleItem < mLastVisibleItemPosition) {
            if (mScrollDirection == SCROLL_DIRECTION_DOWN) {
                settlingScrollY = 0
            }
            mScrollDirection = SCROLL_DIRECTION_UP
        }
        mLastVisibleItemPosition = currentFirstVisibleItem

        // dy is counted only during a fling that is not a smooth scroll; otherwise the method
        // stops here.
        when {
            scrollSettling && !smoothScroll -> {
                settlingScrollY += dy
            }
            else -> return
        }

        when {
            // Past 200dp (600px at density 3), every later scroll callback of that fling calls the
            // listener again: a positive total calls onHide and a negative one calls onShow.
            settlingScrollY > 0 -> {
                if (settlingScrollY > ScreenUtil.dpToPx(context, 200f)) {
                    scrollListener?.onHide()
                }
            }

            settlingScrollY < 0 -> {
                if (settlingScrollY < -ScreenUtil.dpToPx(context, 200f)) {
                    scrollListener?.onShow()
                }
            }
        }
    }
}
