/*
 * A vertical RecyclerView that lets its parent intercept only moves that are more horizontal than
 * vertical, and sends show or hide requests to scrollListener. Two paths make those calls:
 * dispatchTouchEvent catches a fast, long swipe that ends at the top or bottom edge, and
 * onScrolled adds up fling distance. They share settlingScrollY, which the scroll callbacks fill
 * and reset, and which the touch path checks so it stays quiet while a fling is still being
 * counted.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.Logger2
import app.preview.ui.ActionCallback
import util.ScreenUtil
import kotlin.math.abs

class RecyclerViewInVP2(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    var scrollListener: ActionCallback? = null//外部接收滑动事件
    /**
     * Set by onScrolled from changes in the first visible position. It stays 0 until the first
     * change, so that first change never resets the accumulator.
     */
    var mScrollDirection = 0//滑动方向

    val SCROLL_DIRECTION_UP = 1//上滑
    val SCROLL_DIRECTION_DOWN = 2//下滑

    var mLastVisibleItemPosition = 0//上一次记录的首个可见位置
    private var touchDownX = 0
    private var touchDownY = 0
    /**
     * Y of the gesture's first ACTION_MOVE, not of ACTION_DOWN; startMove lets it be set once per
     * gesture and is reset on up or cancel.
     */
    var mStartMoveY = 0//开始滑动的位置
    var mStartMoveTime = 0L
    var startMove = true

    /**
     * Signed sum of dy during a non-smooth fling, positive while moving toward later items; reset
     * on idle and when the direction reverses.
     */
    var settlingScrollY = 0//滑动Y

    var scrollSettling = false//是否处于fling状态 在这个状态底下，没有 DragState

    /**
     * While true, onScrolled skips the fling accumulation, so smooth scrolls trigger no show or
     * hide.
     */
    var smoothScroll = false//是否Smooth 的

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x.toInt()
                touchDownY = ev.y.toInt()
                // Claim the gesture at once so the parent cannot take it before its direction is
                // known.
                this.parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val dx = abs(moveX - touchDownX)
                val dy = abs(moveY - touchDownY)
                if (startMove) {
                    mStartMoveY = moveY
                    mStartMoveTime = System.currentTimeMillis()
                    startMove = false
                }
                // Direction is judged against the down point on every move, so a gesture can pass
                // to the parent midway; for example, dx 40 and dy 10 let the parent intercept.
                if (dx > dy) {
                    this.parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    this.parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startMove = true
                if (settlingScrollY == 0) {
                    //静止状态不依靠scroll的 settlingScrollY 判断
                    val mEndMoveY = ev.y.toInt()
                    val distance = abs(mEndMoveY - mStartMoveY)
                    val costTime = System.currentTimeMillis() - mStartMoveTime
                    Logger2.debug("GalleryRecyclerView", "distance:$distance time:$costTime")
                    // Counts only a swipe longer than dp2px(80) that took under 300 ms from its
                    // first move; for example, 400 px in 200 ms passes when that threshold is
                    // below 400.
                    if (distance > ScreenUtil.dp2px(
                            context, 80f
                        ) && costTime < 300
                    ) {
                        val isTop = !canScrollVertically(-1)
                        val isBottom = !canScrollVertically(1)
                        Logger2.debug("GalleryRecyclerView", "isTop:$isTop isBottom:$isBottom")
                        // A downward finger move with the list already at its top asks to show; an
                        // upward move at the bottom asks to hide.
                        if (mEndMoveY > mStartMoveY && isTop) {
                            scrollListener?.onShow()
                        } else if (mEndMoveY < mStartMoveY && isBottom) {
                            scrollListener?.onHide()
                        }
                    }
                }
                this.parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)

    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Idle ends any fling, so the accumulator starts over for the next one.
                scrollSettling = false
                settlingScrollY = 0
            }

            RecyclerView.SCROLL_STATE_DRAGGING -> {
                scrollSettling = false
            }

            RecyclerView.SCROLL_STATE_SETTLING -> {
                scrollSettling = true
            }
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        var curVisibleItemPosition = 0
        val layoutManager = layoutManager
        // Only a GridLayoutManager is queried; with any other manager the position stays 0 and no
        // direction is ever detected.
        if (layoutManager is GridLayoutManager) {
            curVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        }

        // Direction comes from the first visible position, so 4 then 6 means DOWN; reversing from
        // UP drops the distance gathered so far.
        if (curVisibleItemPosition > mLastVisibleItemPosition) {
            if (mScrollDirection == SCROLL_DIRECTION_UP) {
                settlingScrollY = 0
            }
            mScrollDirection = SCROLL_DIRECTION_DOWN
        } else if (curVisibleItemPosition < mLastVisibleItemPosition) {
            if (mScrollDirection == SCROLL_DIRECTION_DOWN) {
                settlingScrollY = 0
            }
            mScrollDirection = SCROLL_DIRECTION_UP
        }
        mLastVisibleItemPosition = curVisibleItemPosition
        // Only settling scrolls count. Once the sum passes dp2px(200) in either direction, the
        // listener is called again on every later frame until the sum is reset.
        if (scrollSettling && !smoothScroll) {
            settlingScrollY += dy
            //惯性滑动累计距离超过阈值时通知隐藏或显示
            if (settlingScrollY > 0) {
                if (settlingScrollY > ScreenUtil.dp2px(context, 200f)) {
                    scrollListener?.onHide()
                }
            } else if (settlingScrollY < -ScreenUtil.dp2px(context, 200f)) {
                scrollListener?.onShow()
            }
        }
    }
}
