/*
 * A full-view image previewer that draws one bitmap through a transform matrix and lets the user
 * pan and zoom it. setOrgBitmap fits the bitmap to the screen, centers it and resets the zoom.
 * Afterwards every touch goes to a GestureDetectorCompat and two TouchGestureDetectors, and the
 * view's onScale, onTranslate and handleTouch post changes onto drawMatrix and redraw. loadBitmap
 * runs PreviewImageLoader on the IO dispatcher.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import gesture.OnTransformListener
import gesture.ScaleDetector
import gesture.TouchGestureDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.preview.ui.PreviewGestureListener
import app.preview.ui.PreviewImageLoader
import app.preview.ui.PreviewTouchHandler
import app.preview.ui.SimpleCallback
import util.ScreenUtil

class PreviewView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0), OnTransformListener {

    /**
     * Drawn only while it is not recycled and has a non-zero size.
     */
    private var orgBitmap: Bitmap? = null

    private val scaleDetector: TouchGestureDetector
    private val moveDetector: TouchGestureDetector
    private val gestureDetector: GestureDetectorCompat

    //定义要变换的Matrix(新的)
    val drawMatrix = Matrix()

    //为了记录原来的Matrix，用于以后计算
    val savedMatrix = Matrix()

    // 记录图片变换的初始矩形区域
    private val bitmapBounds = RectF()

    //缩放倍数
    var mScaleFactor = 1.0f

    var orgScale = 1f

    var onSingleTapListener: SimpleCallback? = null

    init {
        val scaleListener = ScaleListener()
        scaleDetector = TouchGestureDetector(context).also {
            it.listener = this
            it.scaleListener = scaleListener
        }

        // The move detector reports to PreviewTouchHandler rather than to this view's onTranslate.
        moveDetector =
            TouchGestureDetector(context).also { it.listener = PreviewTouchHandler(this); it.threshold = 4.0f }

        gestureDetector = GestureDetectorCompat(context,
            PreviewGestureListener(this))
    }

    class ScaleListener: ScaleDetector.SimpleListener()

    /**
     * An OutOfMemoryError thrown while loading is caught and printed instead of reaching the
     * caller.
     */
    suspend fun loadBitmap(path: String) {
        try {
            withContext(Dispatchers.IO) {
                PreviewImageLoader(this@PreviewView, path).loadImage()
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }


    override fun onScale(event: MotionEvent, dfScale: Float, dfX: Float, dfY: Float) {
        /// 处理缩放
        if (mScaleFactor * dfScale < 0.2f || mScaleFactor * dfScale > 10f) {
            return
        }
        mScaleFactor *= dfScale
        // Scaling about the gesture focus (dfX, dfY) keeps that point fixed on screen.
        drawMatrix.postScale(dfScale, dfScale, dfX, dfY);
        invalidate()
    }

    override fun onTranslate(dgX: Float, dgY: Float) {
        drawMatrix.postTranslate(dgX, dgY)
        invalidate()
    }

    /**
     * Only dx and dy are used; the event and distance are ignored.
     */
    fun handleTouch(event: MotionEvent, dx: Float, dy: Float, distance: Float) {
        drawMatrix.postTranslate(dx, dy)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The backdrop is repainted on every frame before the bitmap.
        canvas.drawColor(context.getColor(R.color.black_24))

        orgBitmap?.let { bitmap ->
            if (!bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) {
                val paint = Paint()
                paint.isAntiAlias = true
                canvas.drawBitmap(bitmap, drawMatrix, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // All three detectors see every event, and returning true keeps the rest of the gesture
        // coming to this view.
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        moveDetector.onTouchEvent(event)
        return true
    }

    fun setOrgBitmap(bitmap: Bitmap?) {
        this.orgBitmap = bitmap
        // A null bitmap falls back to 1 x 1 so the divisions below stay finite.
        val orgWidth = orgBitmap?.width ?: 1
        val orgHeight = orgBitmap?.height ?: 1
        // 计算缩放到屏幕的缩放倍数
        val bitmapHeight = ScreenUtil.getScreenHeight(context) - ScreenUtil.dp2px(context, 90f)
        val scaleHeight = bitmapHeight.toFloat() / orgHeight
        val scaleWidth = ScreenUtil.getScreenWidth(context).toFloat() / orgWidth
        val fitScale =
            if (scaleHeight > scaleWidth) scaleWidth else scaleHeight
        val scale: Float = fitScale * 0.9f

        //取得用于绘画的矩阵
        val m: Matrix = drawMatrix;

        // Resetting the matrix and mScaleFactor together makes the zoom limits in onScale count
        // from the fitted size.
        m.reset()
        mScaleFactor = 1.0f

        //缩放图片
        m.postScale(scale, scale);
        //将图片移动到屏幕中央
        m.postTranslate(ScreenUtil.getScreenWidth(context) / 2.0f - orgWidth * scale / 2.0f,
            ScreenUtil.getScreenHeight(context) / 2.0f - orgHeight * scale / 2.0f);

        // 记录初始化图片显示区域
        savedMatrix.set(m)
        // Mirrors the fitted rectangle using the same centering offset; in the example above it is
        // 931.5 x 1863 px at (74.25, 238.5). Centering uses the full screen size, not this view's
        // size or the 90 dp reduction.
        bitmapBounds.set(0f, 0f, orgWidth * scale, orgHeight * scale)
        bitmapBounds.offset(
            ScreenUtil.getScreenWidth(context) / 2.0f - orgWidth * scale / 2.0f,
            ScreenUtil.getScreenHeight(context) / 2.0f - orgHeight * scale / 2.0f
        );
        invalidate();
    }
}
