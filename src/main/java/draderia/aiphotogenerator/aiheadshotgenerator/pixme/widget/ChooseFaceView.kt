/*
 * Shows a photo fitted into the view and places an overlay bitmap over one detected face.
 * loadFaceInfo decodes the image, builds imageMatrix to fit and centre it, splits the flat box
 * array of FaceInfo2 into per-face rectangles, crops an enlarged thumbnail for each and hands the
 * list to faceDetOverListener before focusing the default face. focusFace sizes and positions the
 * overlay through mMatrix from a face rectangle given in image pixels. onDraw paints the image
 * with imageMatrix and the overlay with mMatrix. loadFaceInfo must run before focusFace and after
 * layout, because both read the view's width.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import app.core.BitmapUtils
import security.SignatureVerifier as IntegrityGuard
import app.media.UriUtils
import app.preview.ui.ListCallback
import security.SignatureVerifier as AppVerifier
import app.tasks.MiscUtils
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ExifInterface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

class ChooseFaceView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    companion object {
        const val ZERO = 0
    }

    /**
     * Height used for fitting and centring; loadFaceInfo passes it in instead of reading the
     * view's own height.
     */
    private var viewHeight: Int = 0
    /**
     * Size of the fitted image in view pixels; (width - scaledWidth) / 2 and (viewHeight -
     * scaledHeight) / 2 are the centring offsets used by loadFaceInfo and focusFace.
     */
    private var scaledWidth: Int = 0
    private var scaledHeight: Int = 0
    var faceDetOverListener: ListCallback? = null

    /**
     * Factor from image pixels to view pixels, shared by loadFaceInfo and focusFace; it stays 1
     * until an image has been fitted.
     */
    var imageScale = 1f
    private var image: Bitmap? = null

    /**
     * Overlay size factor; focusFace recomputes it so the overlay covers the chosen face.
     */
    private var faceScale = 1.5f
    /**
     * One [left, top, right, bottom] array per face, in pixels of the decoded image.
     */
    private val faceBoxes = ArrayList<IntArray>()
    private val faceBitmaps = ArrayList<Bitmap>()

    /**
     * Overlay placement read by onDraw; it is reset to identity before the crops are taken.
     */
    private val mMatrix: Matrix by lazy { Matrix() }
    /**
     * Copied from the freshly reset mMatrix, so it holds identity and serves as the base that
     * lastMatrix is rebuilt from.
     */
    private val originMatrix: Matrix by lazy { Matrix() }
    private val faceRect = RectF()
    private val lastMatrix: Matrix by lazy { Matrix() }
    /**
     * Maps the decoded image into the view; only loadFaceInfo builds it.
     */
    private val imageMatrix: Matrix by lazy { Matrix() }

    /**
     * Decoded once in init; if decoding runs out of memory it stays null and both sizes stay 0.
     */
    private var overlayBitmap: Bitmap? = null
    private var overlayWidth: Int = 0
    private var overlayHeight: Int = 0

    init {
        val displayMetrics = DisplayMetrics()
        (this.context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            displayMetrics
        )
        // Compares part of the data read by AppVerifier with the expected value; a mismatch or error aborts
        try {
            val verifyData = AppVerifier.readData(this.context).substring(1619, 1650)
            val charset = Charsets.UTF_8
            val actual = verifyData.toByteArray(charset)
            val expected = "35dd225423b159d16888422d872f006".toByteArray(charset)
            if (System.currentTimeMillis() % 2 == 0L) {
                // On this path only a random leading part of the bytes is compared
                val last = AppVerifier.random.nextInt(actual.size / 2)
                var matches = true
                var index = 0
                while (index <= last) {
                    if (actual[index] != expected[index]) {
                        matches = false
                        break
                    }
                    index++
                }
                if (!matches) {
                    AppVerifier.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                AppVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppVerifier.fail()
        }
        IntegrityGuard.check(this.context)
        try {
            overlayBitmap = BitmapFactory.decodeResource(resources, R.drawable.choose_face_overlay)
            overlayWidth = overlayBitmap?.width ?: ZERO
            overlayHeight = overlayBitmap?.height ?: ZERO
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }


    fun loadFaceInfo(
        fromAssets: Boolean,
        faceInfo: FaceInfo2,
        viewHeight: Int,
        imgPath: String,
        defaultFaceIndex: Int
    ) {
        // Both decoders get a 720 by 360 target. An OutOfMemoryError skips the assignment, so the
        // previously loaded image stays in place.
        try {
            image =
                if (fromAssets) BitmapUtils.decodeAssetSampled(context, imgPath, 720, 360) else {
                    BitmapUtils.loadScaledBitmap(context, 720, 360, UriUtils.toUri(imgPath))
                }


        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // Drops any earlier overlay placement; originMatrix and lastMatrix then copy this
        // identity.
        mMatrix.reset()
        faceBoxes.clear()
        this.viewHeight = viewHeight
        originMatrix.set(mMatrix)
        lastMatrix.set(mMatrix)

        this.image?.let { img ->
            if (!img.isRecycled && img.width > 0 && img.height > 0) {
                imageMatrix.reset()
                val w = width
                val h = viewHeight
                val aspectRatio = img.width.toFloat() / img.height
                // Fits by the tighter side. Example: an image of 720x360 (ratio 2) in a view of
                // 1080x1200 (ratio 0.9) is width-limited, giving 1080x540, imageScale 1.5 and a
                // translation of (0, 330). If width is still 0 before layout, the scale becomes 0.
                val dp = if (aspectRatio > w.toFloat() / h) {
                    Pair(w, (w / aspectRatio).toInt())
                } else {
                    Pair((h * aspectRatio).toInt(), h)
                }
                // One factor is used for both axes, so the aspect ratio is kept.
                imageScale = dp.first.toFloat() / img.width
                scaledWidth = (img.width * imageScale).toInt()
                scaledHeight = (img.height * imageScale).toInt()
                imageMatrix.postScale(imageScale, imageScale, 0f, 0f)
                imageMatrix.postTranslate(
                    (width - scaledWidth) / 2f,
                    (h - scaledHeight) / 2f
                )
            }
        }
        // A box array whose length is not a multiple of 4 is ignored entirely: no thumbnails, no
        // callback and no focus. An empty array gives an empty list, and focusFace then returns at
        // once.
        if (faceInfo.box.size % 4 == 0) {
            val box = faceInfo.box
            val list = ArrayList<IntArray>()
            val last = box.size - 1
            // Each group of four values becomes one face; for example, 8 values give two faces.
            for (i in 0..last step 4) {
                list.add(
                    intArrayOf(
                        box[i], box[i + 1], box[i + 2], box[i + 3]
                    )
                )
            }
            faceBoxes.addAll(list)
            // Thumbnails are rebuilt from scratch and a face whose crop fails is left out, so
            // indices in faceBitmaps match faceBoxes only when no crop was skipped.
            faceBitmaps.clear()
            for (rect in faceBoxes) {
                image?.let { img ->
                    if (img.isRecycled || img.width <= 0 || img.height <= 0) {
                        null
                    } else {
                        var faceRect: RectF? = RectF(
                            rect[0].toFloat(),
                            rect[1].toFloat(),
                            rect[2].toFloat(),
                            rect[3].toFloat(),
                        )
                        // Enlarges the box 1.8 times around its centre; for example, left 100 and
                        // right 200 become 60 and 240.
                        faceRect?.apply {
                            val matrix = Matrix()
                            matrix.postScale(
                                1.8f,
                                1.8f,
                                (left + right) / 2,
                                (top + bottom) / 2
                            )
                            matrix.mapRect(this)
                        }
                        // Clamps the enlarged box to the image, so a face near an edge gives a
                        // smaller crop that is off centre.
                        faceRect?.let {
                            it.left = if (0f < it.left) it.left else 0f
                            it.top = if (0f < it.top) it.top else 0f
                            it.right =
                                if (img.width.toFloat() > it.right) it.right else img.width.toFloat()
                            it.bottom =
                                if (img.height.toFloat() > it.bottom) it.bottom else img.height.toFloat()
                        }
                        // A box that truncates to zero width or height is dropped before
                        // createBitmap, which rejects such sizes.
                        faceRect = faceRect?.takeIf { it.width().toInt() > 0 && it.height().toInt() > 0 }
                        if (faceRect == null) {
                            null
                        } else {
                            var bitmap: Bitmap? = null
                            try {
                                ExifInterface(imgPath).getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )
                            } catch (_: Exception) {
                            }
                            try {
                                // mMatrix was reset above and has not changed since, so the crop
                                // is copied without any transform.
                                val mw: Matrix = mMatrix
                                bitmap = Bitmap.createBitmap(
                                    img,
                                    faceRect.left.toInt(),
                                    faceRect.top.toInt(),
                                    faceRect.width().toInt(),
                                    faceRect.height().toInt(),
                                    mw,
                                    true
                                )
                            } catch (_: OutOfMemoryError) {
                            }
                            bitmap
                        }
                    }
                }?.let {
                    if (!it.isRecycled && it.width > 0 && it.height > 0) {
                        faceBitmaps.add(it)
                    }
                }
            }
            // The listener receives the list object itself, which the next loadFaceInfo clears and
            // refills.
            faceDetOverListener?.onListReady(faceBitmaps)
            focusFace(defaultFaceIndex)
        }
    }

    /**
     * i must be a valid index into faceBoxes; an index out of range throws. Face coordinates are
     * in image pixels and are moved into view space with imageScale and the centring offsets.
     */
    fun focusFace(i: Int) {
        if (faceBoxes.isEmpty()) return
        val rect = faceBoxes[i]
        val faceRect = RectF(
            rect[0].toFloat(),
            rect[1].toFloat(),
            rect[2].toFloat(),
            rect[3].toFloat(),
        ).let {
            // Reuses the faceRect field, which ends up holding the face box enlarged by faceScale
            // around its centre.
            this.faceRect.set(it)
            this.faceRect
        }
        val scaledFaceWidth =
            MiscUtils.roundFloat(faceRect.width() * imageScale).toFloat()
        val scaledFaceHeight =
            MiscUtils.roundFloat(faceRect.height() * imageScale).toFloat()
        // The larger ratio wins so the overlay covers both face dimensions. Example: a 100x120
        // face at imageScale 1.5 becomes 150x180; with a 300x300 overlay, xScale is 0.5, yScale is
        // 0.6 and faceScale is 0.6.
        val xScale = scaledFaceWidth / overlayWidth
        val yScale = scaledFaceHeight / overlayHeight
        faceScale = if (xScale > yScale) xScale else yScale
        // Face top-left in view pixels; the y value is raised by 14 pixels scaled by faceScale.
        val scaledX = this.faceRect.left * imageScale + (width - scaledWidth) / 2.toFloat()
        val scaledY =
            this.faceRect.top * imageScale + (viewHeight - scaledHeight) / 2.toFloat() - 14 * faceScale
        faceRect.apply {
            val matrix = Matrix()
            matrix.postScale(
                faceScale,
                faceScale,
                (left + right) / 2,
                (top + bottom) / 2
            )
            matrix.mapRect(this)
        }
        // Rebuilt from the identity in originMatrix, so repeated focusing never accumulates
        // translations; x is pulled left by 20 * faceScale.
        lastMatrix.set(originMatrix)
        lastMatrix.postTranslate(
            scaledX - 20 * faceScale,
            scaledY
        )
        val initScale = faceScale
        val pre = mMatrix
        pre.set(lastMatrix)
        // The overlay is scaled around the translation point of lastMatrix
        val init = FloatArray(9)
        lastMatrix.getValues(init)
        // Scaling about the translation point keeps the overlay's top-left fixed there while its
        // size becomes overlayWidth * faceScale by overlayHeight * faceScale.
        pre.postScale(initScale, initScale, init[Matrix.MTRANS_X], init[Matrix.MTRANS_Y])
        // postInvalidate only schedules the redraw, so it can also be called from a thread other
        // than the UI thread.
        postInvalidate()
        val animator1 = ValueAnimator
            .ofFloat(1f, initScale)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = image
        // Nothing is drawn, overlay included, unless a usable image is present.
        if (w?.isRecycled == false && w.height > ZERO && w.width > ZERO) {
            image?.let {
                canvas.save()
                canvas.drawBitmap(it, imageMatrix, null)
                canvas.restore()
                // The overlay is drawn after the image so it sits on top of it, placed by mMatrix.
                overlayBitmap?.let { b -> canvas.drawBitmap(b, mMatrix, null) }
            }
        }
    }
}
