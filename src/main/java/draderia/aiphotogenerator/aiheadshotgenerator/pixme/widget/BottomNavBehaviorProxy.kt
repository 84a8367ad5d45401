/*
 * A CoordinatorLayout behavior that slides a separate proxy view, found by id in the hosting
 * activity, down out of sight when content scrolls forward. It brings the view back when scrolling
 * reverses, hits the top, or stops. Vertical nested-scroll deltas are summed, and once the sum
 * passes a threshold, hide() or show() is called. hide() animates straight away, while show()
 * posts this Runnable with a 600 ms debounce, and run() starts the slide-in. The hasCallbacks flag
 * mirrors whether a post is pending, for devices where Handler cannot report that.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import kotlin.math.abs

class BottomNavBehaviorProxy : CoordinatorLayout.Behavior<View>, Runnable {
    private val handler =
        Handler(Looper.getMainLooper())
    /**
     * This stays null when the attribute is missing or no activity is found, and then hide and run
     * do nothing.
     */
    private var mProxyView: View? = null
    /**
     * Holds the running sum of dyConsumed since the last reset, checked against threshold in
     * pixels.
     */
    private var dyDirectionSum = 0
    private val threshold = 10
    private var outAnimator: ValueAnimator? = null
    private var inAnimator: ValueAnimator? = null
    /**
     * Set when a show is posted, and cleared when it is removed or when run begins. It is only
     * read below API 29.
     */
    private var hasCallbacks = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.bottomNavBehaviorProxy)
            // A value of −1 means the attribute was not set.
            val resId = a.getResourceId(0, -1)
            if (resId != -1) {
                val activity =
                    getActivity(context)
                // The lookup searches the activity's view hierarchy, so the proxy does not have to
                // be a child of this coordinator.
                mProxyView = activity?.findViewById(resId)
            }
            a.recycle()
        }
    }

    /**
     * Unwraps the ContextWrapper chain recursively until it reaches an Activity, returning null if
     * the chain ends without one.
     */
    private fun getActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            val baseContext = context.baseContext
            return getActivity(baseContext)
        }
        return null
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Equality means only a purely vertical scroll is tracked; a mask that also has the
        // horizontal bit set fails.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }


    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        dyDirectionSum += dyConsumed
        // Example: three events with dy 4 give a sum of 12 > 10 on the third event, which resets
        // the sum and acts on that event's direction. Opposite deltas cancel in the sum.
        if (abs(dyDirectionSum) > threshold) {
            dyDirectionSum = 0
            if (dyConsumed > 0 && dyUnconsumed == 0) {
                // Scrolling up
                hide()
            }
            if (dyConsumed < 0 && dyUnconsumed == 0) {
                // Scrolling down
                show()
            }
            // On the top of the list
            if (dyConsumed == 0 && dyUnconsumed < 0) {
                // No consumption with negative leftover means the list is already at its top and
                // is being pulled further up.
                show()
            }
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        // The bar comes back about 600 ms after any scroll or fling ends, unless a later hide
        // cancels it.
        dyDirectionSum = 0
        show()
    }


    override fun run() {
        // The flag is cleared first because running means the posted callback has been used.
        hasCallbacks = false
        if (mProxyView != null) {
            if (outAnimator != null && outAnimator!!.isRunning) {
                // 当前是hide的动画，则延长下次对当显示的请求。
                val value = outAnimator!!.animatedFraction
                removeCallbacks(this)
                // This retries once the hide animation has finished, plus 30 ms. Example: at
                // fraction 0.25 the delay is 200 − 50 + 30 = 180 ms.
                postDelayed(this, (200f - value * 200f + 30).toLong())
                return
            }
            if (inAnimator == null) {
                // Created once, the animator runs from the view's height at creation time to 0.
                inAnimator = ObjectAnimator.ofFloat(
                    mProxyView, "translationY", mProxyView!!.height.toFloat(), 0f
                )
                inAnimator!!.duration = 200
                inAnimator!!.interpolator = LinearOutSlowInInterpolator()
            }
            // inAnimator always starts from height, so it is only started when the view is fully
            // offscreen, which avoids a jump from a partly hidden position.
            if (!inAnimator!!.isRunning && mProxyView!!.translationY >= mProxyView!!.height) {
                inAnimator!!.start()
            }
        }
    }


    private fun show() {
        // If a show is already pending, the call returns without re-posting, so repeated calls do
        // not push the delay back.
        if (hasCallbacks(this)) {
            return
        }

        if (inAnimator != null && inAnimator!!.isRunning) {
            return
        }
        // A hide() during these 600 ms removes this callback, so the show never happens.
        postDelayed(this, 600)
    }


    private fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
        hasCallbacks = true
    }

    /**
     * 默认保存消息是否请求过debounce的标志位。对应SDK是29+(Android Q)的话，那么使用消息中
     * 是否hasCallbacks方法判断。
     */
    private fun hasCallbacks(runnable: Runnable): Boolean {
        // Handler.hasCallbacks exists only from API 29 (Q).
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handler.hasCallbacks(runnable)
        } else {
            hasCallbacks
        }
    }

    private fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
        hasCallbacks = false
    }


    private fun hide() {
        if (this.mProxyView != null) {
            if (outAnimator == null) {
                outAnimator = ObjectAnimator.ofFloat(
                    mProxyView,
                    View.TRANSLATION_Y.name, 0f, mProxyView!!.height.toFloat()
                )
                outAnimator!!.duration = 200
                outAnimator!!.interpolator = FastOutLinearInInterpolator()
            }

            // The pending show and any running slide-in are cancelled so that hiding takes
            // precedence.
            removeCallbacks(this)
            if (inAnimator != null) {
                inAnimator!!.cancel()
            }
            if (!outAnimator!!.isRunning && mProxyView!!.translationY < mProxyView!!.height) {
                // The animation starts from the current translationY, so an interrupted slide-in
                // reverses smoothly instead of snapping to 0.
                outAnimator!!.setFloatValues(
                    mProxyView!!.translationY,
                    mProxyView!!.height.toFloat()
                )
                outAnimator!!.start()
            }
        }
    }
}
