/*
 * Before each draw of the view tree, renders the content behind a RealtimeBlurView into a small
 * off-screen bitmap and blurs it into the view's blurredBitmap. prepare runs first on every pass:
 * it releases everything when the radius is zero, resizes the buffers to the downsampled size and
 * prepares the blur engine again when the view is dirty or the buffers are new. onPreDraw then
 * draws the target's background and content, shifted and scaled, into renderBitmap. It invalidates
 * the view when the blurred bitmap object was replaced or alwaysInvalidate is set.
 */
package app.preview.ui

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.RealtimeBlurView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.max

/**
 * Blur pre-draw listener
 */
class BlurPreDrawListener(
    val blurView: RealtimeBlurView
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // The bitmap is kept so the code can tell later whether prepare replaced it.
        val oldBmp = blurView.blurredBitmap
        val blurEngine = blurView.blurEngine
        val mOverlayColor = blurView.overlayColor
        val mBlurTarget: View? = blurView.blurTarget
        if (mBlurTarget != null && blurView.isShown) {
            val forceRedraw = prepare(blurView, blurEngine)
            if (forceRedraw) {
                val redrawBitmap = blurView.blurredBitmap != oldBmp
                val locations = IntArray(2)
                mBlurTarget.getLocationOnScreen(locations)
                // Example: with the target at (0,100) and the blur view at (20,300), the translate
                // below works out to (-20,-200). The target point under the blur view's top-left
                // corner then lands at the bitmap origin.
                val left = -locations[0]
                val top = -locations[1]
                blurView.getLocationOnScreen(locations)
                // Masking with 0xffffff keeps the overlay's RGB and sets alpha to zero, so the
                // buffer starts fully transparent.
                blurView.renderBitmap?.eraseColor(mOverlayColor and 0xffffff)
                blurView.renderCanvas?.let { canvas ->
                    val clipRestoreCount = canvas.save()
                    blurView.isRendering = true
                    // These markers are reset in the finally block, so they are cleared even when
                    // drawing throws.
                    RealtimeBlurView.drawDepth++
                    try {
                        // This scale maps view pixels onto the smaller buffer; for example, a 100
                        // px buffer for a 400 px view gives 0.25.
                        val scaleFactorH = 1.0f * (blurView.renderBitmap?.width ?: 0) / blurView.width
                        val scaleFactorV = 1.0f * (blurView.renderBitmap?.height ?: 0) / blurView.height
                        canvas.scale(scaleFactorH, scaleFactorV)
                        canvas.translate(-(left + locations[0]).toFloat(), -(top + locations[1]).toFloat())
                        mBlurTarget.background?.draw(canvas)
                        mBlurTarget.draw(canvas)
                    } catch (e: RealtimeBlurView.RenderInterruptedException) {
                    } finally {
                        blurView.isRendering = false
                        RealtimeBlurView.drawDepth--
                        canvas.restoreToCount(clipRestoreCount)
                    }
                    blurEngine.blur(blurView.renderBitmap, blurView.blurredBitmap)
                    if (redrawBitmap || blurView.alwaysInvalidate) {
                        blurView.invalidate()
                    }
                }
            }
        }
        // Returning true lets the current frame draw.
        return true
    }

    private fun prepare(blurView: RealtimeBlurView, blurEngine: BlurEngine): Boolean {
        var radius: Float = blurView.blurRadius
        // A zero radius frees the buffers and skips blurring entirely.
        if (radius == 0f) {
            blurView.release()
            return false
        }
        // Downsample more for this pass when the effective radius would exceed 25
        var downsampleFactor: Float = blurView.downsampleFactor
        // Example: a radius of 40 with downsample 1 exceeds 25, so downsample becomes 1.6 and the
        // radius 25. A radius of 10 with downsample 4 gives 2.5 and stays unchanged.
        radius = radius / downsampleFactor
        if (radius > 25) {
            downsampleFactor = downsampleFactor * radius / 25
            radius = 25f
        }
        // max keeps the buffers at least 1x1 when the view has zero size.
        val width: Int = max(1, (blurView.width / downsampleFactor).toInt())
        val height: Int = max(1, (blurView.height / downsampleFactor).toInt())

        var dirty = blurView.dirty
        val canUseForBlur = !(blurView.renderCanvas == null
                || blurView.blurredBitmap == null
                || blurView.blurredBitmap!!.width != width
                || blurView.blurredBitmap!!.height != height)
        if (!canUseForBlur) {
            blurView.releaseBuffers()
            // Any Throwable, including OutOfMemoryError, counts as a failed allocation.
            val allocated = try {
                blurView.renderBitmap =
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                if (blurView.renderBitmap != null) {
                    blurView.renderCanvas = Canvas(blurView.renderBitmap!!)
                    blurView.blurredBitmap =
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    blurView.blurredBitmap != null
                } else {
                    false
                }
            } catch (e: Throwable) {
                false
            }
            if (!allocated) {
                blurView.release()
                return false
            }
            // New buffers always need the blur engine prepared
            dirty = true
        }
        if (dirty) {
            // On failure dirty stays true, so the next pass tries to prepare again.
            if (!blurEngine.prepare(blurView.context, blurView.renderBitmap, radius)) {
                return false
            }
            blurView.dirty = false
        }
        return true
    }
}
