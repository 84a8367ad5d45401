/*
 * Draws a progress ring: a gradient-coloured stroked arc that starts at the top and sweeps
 * percentage × 3.6 degrees, so 0 to 100 maps onto a full circle. setPercentage stores the value
 * and requests a redraw, which onDraw then paints.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import kotlin.math.sqrt

class AttendanceRateView : View {
    private var percentage = 0
    val arcColor: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.attendanceRateView)
        a.getColor(3, Color.BLACK)
        a.getColor(0, Color.BLACK)
        // arcColor comes from styleable index 1, with a fixed fallback colour when the attribute
        // is absent.
        arcColor =
            a.getColor(1, Color.parseColor("#F0BE61"))
        a.getColor(2, Color.WHITE)
        a.recycle()
        paint.isAntiAlias = true
        // The 16 dp stroke is converted to pixels for the screen density.
        paint.strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 旋转画布，使圆弧从顶部开始绘制
        canvas.rotate(-90f, width / 2f, height / 2f)

        // 绘制圆弧
        val width = width
        val height = height
        paint.color = arcColor
        paint.style = Paint.Style.STROKE
        paint.color = arcColor

        val margin = 60
        val padding = 60
        // The bounds are inset by 60 raw pixels, not dp, on every side. For a 300×300 view the
        // rect is (60, 60, 240, 240), and the stroke straddles that path.
        arcRect[margin.toFloat(), padding.toFloat(), (width - padding).toFloat()] = (height - padding).toFloat()

        val colors = intArrayOf(
            Color.parseColor("#F0BE61"),
            Color.parseColor("#F0C065"),
            Color.parseColor("#F5D38B"),
            Color.parseColor("#FCEEBF"),
            Color.parseColor("#F0BE61") // 结束颜色
        )

        val left = getWidth() - getWidth() / sqrt(2.0)
        val top = (1 - 1 / sqrt(2.0)) * getHeight()
        val right = getWidth() / sqrt(2.0)
        val bottom = getHeight() / sqrt(2.0)

        // Each position places the matching colour at that fraction of a turn around the centre.
        // The first and last colours are the same, so the seam at 0/360° shows no jump.
        val positions = floatArrayOf(
            0f,
            0.25f,
            0.5f,
            0.9f,  // 中间颜色
            1.0f // 结束颜色
        )


        val sweepGradient: Shader = SweepGradient(width / 2f, height / 2f, colors, positions)

        paint.shader = sweepGradient
        paint.strokeCap = Paint.Cap.ROUND
        // With rounded caps, a value of 25 sweeps 90°, a quarter ring, and 100 sweeps the full
        // 360°.
        canvas.drawArc(arcRect, 0f, percentage * 3.6f, false, paint)
        // The shader is cleared so that the shared paint holds no gradient between draws.
        paint.shader = null
    }

    fun setPercentage(percentage: Int) {
        this.percentage = percentage
        invalidate()
    }
}
