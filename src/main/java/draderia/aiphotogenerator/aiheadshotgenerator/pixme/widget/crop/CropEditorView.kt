/*
 * Fits a bitmap inside the view, centred, and keeps a crop frame inside that fitted rectangle.
 * layoutImage computes the fitted rectangle and the drawing matrix and then calls layoutFrame.
 * layoutFrame sizes the frame to the ratio, so a new bitmap, a new view size or a new ratio all
 * reset the frame to the centre. Touches only move the frame, and getCropBitmap maps the frame
 * back to bitmap pixels.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows a photo fitted to the view with a crop frame of the chosen aspect ratio (free when 0:0),
 * which the user drags; [getCropBitmap] cuts the framed part out of the full-size photo.
 */
class CropEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface OnDrawCompleteListener {
        fun onDrawComplete()
    }

    private var bitmap: Bitmap? = null
    /**
     * A ratio side of 0 or less means no fixed ratio, and the frame then covers the whole photo.
     */
    private var ratioW = 0
    private var ratioH = 0
    /**
     * image is where the fitted photo lies in view coordinates, and frame is the crop rectangle in
     * those same coordinates.
     */
    private val image = RectF()
    private val frame = RectF()
    private val matrix = Matrix()
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 3f }
    private var listener: OnDrawCompleteListener? = null
    /**
     * Cleared on every new bitmap, so the draw listener fires once per photo.
     */
    private var drawn = false
    private var lastX = 0f
    private var lastY = 0f

    fun setOnDrawCompleteListener(listener: OnDrawCompleteListener?) {
        this.listener = listener
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        drawn = false
        layoutImage()
    }

    fun setRatio(width: Int, height: Int) {
        ratioW = width
        ratioH = height
        layoutFrame()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutImage()
    }

    /**
     * For example, a 1000×800 view showing a 2000×1000 bitmap gets scale min(0.5, 0.8) = 0.5. The
     * image becomes 1000×500 placed at (0,150)–(1000,650). Before both the view size and the
     * bitmap are known, nothing is laid out.
     */
    private fun layoutImage() {
        val bmp = bitmap ?: return
        if (width == 0 || height == 0) return
        val scale = minOf(width.toFloat() / bmp.width, height.toFloat() / bmp.height)
        val w = bmp.width * scale
        val h = bmp.height * scale
        image.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f)
        matrix.setScale(scale, scale)
        matrix.postTranslate(image.left, image.top)
        layoutFrame()
        invalidate()
    }

    private fun layoutFrame() {
        if (image.isEmpty) return
        if (ratioW <= 0 || ratioH <= 0) {
            frame.set(image)
            return
        }
        // For example, a 1:1 ratio on that 1000×500 image first tries 1000×1000. That is too tall,
        // so it becomes 500×500, centred at (250,150)–(750,650).
        var w = image.width()
        var h = w * ratioH / ratioW
        if (h > image.height()) {
            h = image.height()
            w = h * ratioW / ratioH
        }
        frame.set(image.centerX() - w / 2f, image.centerY() - h / 2f, image.centerX() + w / 2f, image.centerY() + h / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        val bmp = bitmap ?: return
        canvas.drawBitmap(bmp, matrix, null)
        // Four strips darken the photo outside the frame: above it, below it, then left and right
        // at the frame's height.
        canvas.drawRect(image.left, image.top, image.right, frame.top, dim)
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, dim)
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, dim)
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, dim)
        canvas.drawRect(frame, border)
        if (!drawn) {
            drawn = true
            listener?.onDrawComplete()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                // Only the start point is stored; returning true below keeps the move events
                // coming.
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Each step is clamped so the frame never leaves the photo. When the frame fills
                // the photo, as it does with no fixed ratio, both ranges are 0 and the frame
                // cannot move.
                val dx = (event.x - lastX).coerceIn(image.left - frame.left, image.right - frame.right)
                val dy = (event.y - lastY).coerceIn(image.top - frame.top, image.bottom - frame.bottom)
                frame.offset(dx, dy)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        return true
    }

    /** The framed part of the photo at its own resolution, or null before a photo is laid out. */
    fun getCropBitmap(): Bitmap? {
        // Works from the view's fit scale inverted. With the example above, scale = 2000/1000 = 2,
        // so the frame (250,150)–(750,650) becomes left 500, top 0, size 1000×1000. Clamping keeps
        // the crop at least 1 pixel and inside the bitmap.
        val bmp = bitmap ?: return null
        if (image.isEmpty) return null
        val scale = bmp.width / image.width()
        val left = ((frame.left - image.left) * scale).toInt().coerceIn(0, bmp.width - 1)
        val top = ((frame.top - image.top) * scale).toInt().coerceIn(0, bmp.height - 1)
        val w = (frame.width() * scale).toInt().coerceIn(1, bmp.width - left)
        val h = (frame.height() * scale).toInt().coerceIn(1, bmp.height - top)
        return Bitmap.createBitmap(bmp, left, top, w, h)
    }
}
