/*
 * Draws the image clipped to the largest circle centred in the view, then draws a white ring over
 * the clipped image when a border width above 0 is set.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image clipped to a circle, with a white border of the given width. */
class CircleAnglesImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val clip = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }

    fun setBorderWidth(width: Float) {
        borderPaint.strokeWidth = width
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The smaller side sets the circle, so a 100×80 view gets radius 40.
        val radius = minOf(width, height) / 2f
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        // The clip is saved and restored so the border drawn afterwards is not clipped with the
        // image.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
        if (borderPaint.strokeWidth > 0f) {
            // Half the stroke is drawn inward so the ring's outer edge meets the clip. With radius
            // 40 and width 4, the ring is drawn at 38.
            canvas.drawCircle(width / 2f, height / 2f, radius - borderPaint.strokeWidth / 2f, borderPaint)
        }
    }
}
