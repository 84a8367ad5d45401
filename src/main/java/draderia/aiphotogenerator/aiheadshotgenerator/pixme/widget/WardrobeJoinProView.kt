/*
 * Container that paints the ic_upgrade_cover bitmap inside a pill-shaped outline and strokes that
 * outline with a diagonal gradient. onSizeChanged builds the shared path and rectangles that
 * onDraw then uses. The bitmap is decoded in init or on reattach and recycled on detach, so onDraw
 * skips it while the view is detached.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class WardrobeJoinProView(context: Context, attributeSet: AttributeSet?): ConstraintLayout(context, attributeSet, 0) {
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeRect = RectF()
    private val bitmapRect = RectF()
    private val path = Path()
    private var gradient: LinearGradient? = null
    private var cornerRadius = 0f
    private var bitmap: Bitmap? = null
    init {
        // A ViewGroup skips onDraw by default; this lets the cover and border draw, beneath the
        // children.
        setWillNotDraw(false)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = context.resources.getDimension(R.dimen.dp_2)

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_upgrade_cover)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_upgrade_cover)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The bitmap is released on detach and decoded again when the view is reattached.
        bitmap?.recycle()
        bitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Clipping to the rounded path trims the bitmap's corners to the pill shape; restore lifts
        // the clip so the stroke drawn after it is not cut.
        canvas.clipPath(path)
        bitmap?.let {
            // A null source rect scales the whole bitmap into bitmapRect.
            canvas.drawBitmap(it, null, bitmapRect, bitmapPaint)
        }
        canvas.restore()
        canvas.drawPath(path, strokePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val cw = w.toFloat()
        val ch = h.toFloat()
        // The gradient is built once, on the first size change, running from the top-left to the
        // bottom-right corner of that size.
        if(gradient == null) {
            gradient = LinearGradient(0f, 0f, cw, ch, ContextCompat.getColor(context, R.color.lib_main_3), ContextCompat.getColor(context, R.color.EEFFFA), Shader.TileMode.CLAMP)
            strokePaint.shader = gradient
        }
        val strokeWidth = strokePaint.strokeWidth
        val offsetWidth = strokeWidth / 2f
        // Inset by half the stroke so the centred stroke stays inside the view, while the bitmap
        // is inset a full stroke width to sit under its inner edge; for example, 300x100 with
        // stroke 6 gives (3,3,297,97) and (6,6,294,94), radius 50.
        strokeRect.set(offsetWidth, offsetWidth, cw - offsetWidth, ch - offsetWidth)
        bitmapRect.set(strokeWidth, strokeWidth, cw - strokeWidth, ch - strokeWidth)
        cornerRadius = ch/2f
        // Reset so repeated size changes replace the outline rather than adding more shapes.
        path.reset()
        path.addRoundRect(strokeRect, cornerRadius, cornerRadius, Path.Direction.CW)
    }
}
