/*
 * Decodes images from assets or content Uris at a reduced size, corrects their EXIF or MediaStore
 * rotation, and draws a bitmap over a rounded translucent shadow. loadScaledBitmap ties the pieces
 * together: it reads only the bounds through decodeUri, picks a power-of-two sample size with
 * computeInSampleSize, decodes through decodeUriWithRetry, then asks readExifRotation for an angle
 * and passes any non-zero one to rotateBitmap. rotateBitmap builds a centred rotation matrix for
 * transformBitmap, which allocates its output through createBitmapSafely. Many failures are
 * printed and turned into null or the unchanged input rather than thrown.
 */
package app.core

import android.content.Context
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import kotlin.math.roundToInt
import java.io.InputStream

object BitmapUtils {
    /**
     * Doubles the sample size until the half-size image divided by it fits the request on both
     * sides, so the result is always a power of two. Example: a 4000x3000 image with 1000x1000
     * requested has halves 2000x1500; 1 fails, 2 gives 1000x750 and stops, so 2 is returned and
     * the decode is 2000x1500. A zero or negative request, or an image already within bounds,
     * returns 1.
     */
    fun computeInSampleSize(reqWidth: Int, reqHeight: Int, width: Int, height: Int): Int {
        var inSampleSize = 1
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Makes up to three allocation attempts and calls System.gc twice before each retry. Any
     * Throwable, including OutOfMemoryError, is caught and printed, and null is returned only when
     * all three attempts fail.
     */
    fun createBitmapSafely(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        var bm: Bitmap? = null
        try {
            bm = Bitmap.createBitmap(width, height, config)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (bm == null) {
            System.gc()
            System.gc()
            try {
                bm = Bitmap.createBitmap(width, height, config)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        if (bm == null) {
            System.gc()
            System.gc()
            try {
                bm = Bitmap.createBitmap(width, height, config)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return bm
    }

    /**
     * Only multiples of 90 degrees are handled, and any other angle returns null. Odd quarter
     * turns swap the output size, so a 400x300 bitmap at 90 degrees becomes 300x400. The matrix
     * moves the centre to the origin, rotates, and then moves it to the centre of the new box. If
     * transformBitmap throws, src itself is returned, so callers must compare by identity before
     * recycling.
     */
    fun rotateBitmap(src: Bitmap, degree: Int): Bitmap? {
        var dst: Bitmap? = null
        if (degree % 90 == 0) {
            val w: Int
            val h: Int
            if (degree % 180 == 0) {
                w = src.width
                h = src.height
            } else {
                w = src.height
                h = src.width
            }
            val m = Matrix()
            m.postTranslate(-src.width / 2.0f, -src.height / 2.0f)
            m.postRotate(degree.toFloat())
            m.postTranslate(w / 2.0f, h / 2.0f)
            try {
                dst = transformBitmap(src, m)
            } catch (e: Exception) {
                Log.e("ImageUtils", "createBitmap with dress error : $e")
                e.printStackTrace()
                dst = src
            }
        }
        return dst
    }

    /**
     * Draws bitmap through matrix into a new bitmap sized to the mapped bounds. When no new bitmap
     * can be allocated, the input itself is returned, so the result is never null and callers test
     * identity to decide whether to recycle.
     */
    fun transformBitmap(bitmap: Bitmap, matrix: Matrix): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val src = Rect(0, 0, w, h)
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        var dst: Bitmap? = null
        // getConfig can return null, and ARGB_8888 is used in that case.
        val c = bitmap.config ?: Bitmap.Config.ARGB_8888

        if (!matrix.isIdentity) {
            val rectOut = RectF()
            // Up to three tries are made. After each failed allocation the matrix is halved, so
            // the next mapRect gives a box with half the width and height (3000x2000 becomes
            // 1500x1000). postScale changes the caller's Matrix object.
            for (limit in 3 downTo 1) {
                matrix.mapRect(rectOut, rect)
                val rw = rectOut.width().roundToInt()
                val rh = rectOut.height().roundToInt()
                dst = createBitmapSafely(rw, rh, c)
                if (dst == null) {
                    // Retry at half the scale
                    matrix.postScale(0.5f, 0.5f)
                    continue
                }
                val canvas = Canvas(dst)
                // Shifting by the negated top-left of the mapped box pulls content that the matrix
                // places at negative coordinates back into the output bitmap.
                canvas.translate(-rectOut.left, -rectOut.top)
                canvas.concat(matrix)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(bitmap, src, rect, paint)
                break
            }
        } else {
            // An identity matrix only copies the pixels. If that allocation fails, ARGB_4444 is
            // tried, which uses half the bytes per pixel of ARGB_8888, and the original is
            // returned if both fail.
            dst = createBitmapSafely(w, h, c)
            if (dst == null) {
                dst = createBitmapSafely(w, h, Bitmap.Config.ARGB_4444)
            }
            if (dst == null) {
                return bitmap
            }
            val canvas = Canvas(dst)
            canvas.drawBitmap(bitmap, src, rect, null)
        }

        if (dst != null && dst !== bitmap) {
            return dst
        }
        return bitmap
    }

    // decodeAssetSampled
    fun decodeAssetSampled(context: Context, assetPath: String, minWidth: Int, maxWidth: Int): Bitmap? {
        // Opens the asset twice. The first decode uses inJustDecodeBounds to learn the size
        // without allocating pixels, and the second does the real decode with the chosen sample
        // size. The larger of minWidth and maxWidth bounds both sides.
        try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            BitmapFactory.decodeStream(context.assets.open(assetPath), null, options)
            val height = options.outHeight
            val width = options.outWidth
            // BitmapFactory sets the out sizes to -1 when the header cannot be decoded, and that
            // case returns null.
            if (width >= 0 && height >= 0) {
                // Images with a side of 3072 or more compare full sides rather than halves with
                // the target, which can double the sample size. Example: 4096x3072 with target
                // 1024 gives 4 on this path, where computeInSampleSize would give 2.
                val large = (width >= 3072 || height >= 3072)
                val reqWidth = (if (minWidth < maxWidth) maxWidth else minWidth).toFloat()
                val rw = reqWidth.roundToInt()

                if (!large) {
                    options.inSampleSize = computeInSampleSize(rw, rw, width, height)
                } else {
                    var sampleSize = 1
                    if (rw > 0 && (height > rw || width > rw)) {
                        while (height / sampleSize > rw || width / sampleSize > rw) sampleSize *= 2
                    }
                    options.inSampleSize = sampleSize
                }
                options.inJustDecodeBounds = false
                return BitmapFactory.decodeStream(context.assets.open(assetPath), null, options)
            }
            return null
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    // drawBitmapWithShadow
    fun drawBitmapWithShadow(canvas: Canvas, context: Context, bitmap: Bitmap, x: Float, y: Float) {
        // The shadow box has its bottom-right corner at (x, y) inset by deltaColor; its width is a
        // quarter of x and its height 0.36 of that width. Example: x = 800 and deltaColor = 4 give
        // a 200x72 box from (596, y-76) to (796, y-4), with a corner radius of 14.4.
        val imageWidth = (x - 0.0f)
        val shadowWidth = imageWidth / 4.0f
        val shadowHeight = shadowWidth * 0.36f

        val deltaColor = context.resources.getDimension(R.dimen.shadow_delta_color)

        // Setup rect for the shadow
        val shadowLayoutRect = RectF().apply {
            set(
                x - shadowWidth - deltaColor,
                y - shadowHeight - deltaColor,
                x - deltaColor,
                y - deltaColor
            )
        }

        // Draw shadow
        val shadowPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#331500")
            // Setting alpha after color replaces the parsed colour's full alpha with 102 of 255,
            // about 40% opacity.
            alpha = 102
        }
        val round = shadowHeight / 5.0f
        canvas.drawRoundRect(shadowLayoutRect, round, round, shadowPaint)

        // The image rect sits inside the shadow box. The left and bottom edges are inset by
        // shadowWidth/14.83 and the top and right by shadowHeight/8, so the 200x72 example is
        // inset about 13.5 px and 9 px.
        val moveRight = (shadowWidth / 14.83f)
        val moveDown = shadowHeight / 8.0f

        // Draw the image with shadow offset
        val imageRectF = RectF(
            shadowLayoutRect.left + moveRight,
            shadowLayoutRect.top + moveDown,
            shadowLayoutRect.right - moveDown,
            shadowLayoutRect.bottom - moveRight
        )

        val imagePaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        // A null source rect draws the whole bitmap, stretched to fill imageRectF.
        canvas.drawBitmap(bitmap, null as Rect?, imageRectF, imagePaint)
    }

    // readExifRotation
    fun readExifRotation(context: Context, uri: Uri): Int {
        var degree = 0
        var cursor: Cursor? = null
        try {
            val scheme = uri.toString()
            if (scheme.startsWith("file:///")) {
                val decodedPath = Uri.decode(uri.encodedPath)
                if (decodedPath != null && decodedPath.isNotEmpty()) {
                    try {
                        val exif = ExifInterface(decodedPath)
                        val orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )
                        // Transpose, transverse and vertical-flip orientations map to 90, 270 and
                        // 180, so only the rotation part is kept and the mirroring is dropped.
                        degree = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_TRANSPOSE -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            ExifInterface.ORIENTATION_TRANSVERSE -> 270
                            else -> 0
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        Log.e("ImageUtils", "get image exit degree occur exception", t)
                    }
                }
                return degree
            }

            cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.ORIENTATION),
                null, null, null
            )

            // Only a cursor with exactly one row is used; zero or several rows give 0.
            if (cursor != null && cursor.count == 1) {
                cursor.moveToFirst()
                degree = cursor.getInt(0)
                cursor.close()
                return degree
            }

            cursor?.close()
            return 0
        } catch (t: Throwable) {
            t.printStackTrace()
            cursor?.close()
        }
        return 0
    }

    // Validate bitmap
    fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
    }

    // Decode Uri safely
    fun decodeUri(context: Context, uri: Uri?, options: BitmapFactory.Options?): Bitmap? {
        // With inJustDecodeBounds set, decodeStream returns null but still fills options.outWidth
        // and outHeight, and loadScaledBitmap relies on this. Only Exception is caught here, so an
        // OutOfMemoryError reaches decodeUriWithRetry, and the stream is closed in finally either
        // way.
        if (uri == null) return null
        var input: InputStream? = null
        try {
            input = context.contentResolver.openInputStream(uri)
            return BitmapFactory.decodeStream(input, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                input?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    // Decode Uri with retry
    fun decodeUriWithRetry(context: Context, uri: Uri?, options: BitmapFactory.Options): Bitmap? {
        // Makes up to three decodes. Each OutOfMemoryError requests GC and doubles the caller's
        // options.inSampleSize, so a start of 2 tries 2, then 4, then 8. A null result or any
        // exception ends at once with null.
        var bitmap: Bitmap? = null
        var tryTimes = 2
        do {
            try {
                bitmap = decodeUri(context, uri, options)
                if (bitmap == null) return null
            } catch (e: OutOfMemoryError) {
                System.gc()
                e.printStackTrace()
                options.inSampleSize = options.inSampleSize shl 1
                tryTimes--
            } catch (e: NullPointerException) {
                e.printStackTrace()
                return null
            } catch (e: SecurityException) {
                e.printStackTrace()
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } while (bitmap == null && tryTimes >= 0)
        return bitmap
    }

    fun loadScaledBitmap(context: Context, availableWidth: Int, availableHeight: Int, uri: Uri?): Bitmap? {
        var result: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            decodeUri(context, uri, options)

            val imgHeight = options.outHeight
            val imgWidth = options.outWidth
            if (imgWidth < 0 || imgHeight < 0) return null

            // The larger available side bounds both dimensions. Example: a 1080x1920 area and a
            // 4000x3000 photo give a target of 1920; the halves 2000x1500 exceed it, so the sample
            // size is 2.
            val targetSize = maxOf(availableWidth, availableHeight)
            val reqFloat = targetSize.toFloat().roundToInt()

            options.inSampleSize = computeInSampleSize(reqFloat, reqFloat, imgWidth, imgHeight)
            options.inJustDecodeBounds = false

            result = decodeUriWithRetry(context, uri, options)
            if (result != null) {
                val degree = if (uri != null) readExifRotation(context, uri) else 0
                if (degree != 0) {
                    val rotated = rotateBitmap(result, degree)
                    // The decoded bitmap is recycled only when rotation produced a different
                    // object, because rotateBitmap can hand back the same bitmap.
                    if (rotated != null && rotated !== result) {
                        result.recycle()
                        result = rotated
                    }
                }
            }
        } catch (oom: OutOfMemoryError) {
            oom.printStackTrace()
            result = null
        }
        return result
    }
}
