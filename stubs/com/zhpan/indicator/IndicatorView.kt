// Stand-in for com.zhpan:viewpagerindicator (not served on Maven Central): draws one dot a page,
// the current one filled, from the options the caller sets.
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Every dot is a circle in one fixed colour, the current one opaque: style and slide mode are
 * stored but unused, and onPageScrolled does nothing, so dots never slide.
 */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class IndicatorOptions {
        @JvmField var mSlideMode = 0
        @JvmField var mIndicatorStyle = 0
        @JvmField var mSliderWidth = 0f
        @JvmField var mSliderHeight = 0f
        @JvmField var mSliderGap = 0f
        @JvmField var mPageSize = 0
        @JvmField var mOrientation = 0
        @JvmField var currentPosition = 0
    }

    @JvmField val mIndicatorOptions = IndicatorOptions()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF6C4DF6.toInt() }

    fun setOrientation(orientation: Int) {
        mIndicatorOptions.mOrientation = orientation
    }

    fun notifyDataChanged() {
        requestLayout()
        invalidate()
    }

    fun onPageSelected(position: Int) {
        mIndicatorOptions.currentPosition = position
        invalidate()
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val o = mIndicatorOptions
        val w = (o.mPageSize * o.mSliderWidth + (o.mPageSize - 1).coerceAtLeast(0) * o.mSliderGap).toInt()
        setMeasuredDimension(w, o.mSliderHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val o = mIndicatorOptions
        val r = o.mSliderWidth / 2
        for (i in 0 until o.mPageSize) {
            paint.alpha = if (i == o.currentPosition) 255 else 80
            canvas.drawCircle(r + i * (o.mSliderWidth + o.mSliderGap), o.mSliderHeight / 2, r, paint)
        }
    }
}
