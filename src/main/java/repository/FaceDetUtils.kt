package repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.data.MediaItem2
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2

/** Face detection helpers: decoding photos for the detector and merging the faces it finds. */
object FaceDetUtils {
    private const val MAX_SIDE = 1024
    private const val MIN_FACE = 16

    @JvmStatic
    val detector: FaceDetector by lazy { FaceDetector() }

    @JvmStatic
    fun getDetector(): Lazy<FaceDetector> = lazyOf(detector)

    private fun decode(item: MediaItem2, options: BitmapFactory.Options): Bitmap? {
        val uri = item.getUri()
        return if (uri != null) {
            MyApp.appContext.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } else {
            BitmapFactory.decodeFile(item.pathString, options)
        }
    }

    /** The photo's size in pixels as stored, or 0 by 0 when it can't be read. */
    private fun sizeOf(item: MediaItem2): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        decode(item, options)
        return Pair(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    /** Decodes the photo at most [maxWidth] by [maxHeight] (by powers of two), or null. */
    @JvmStatic
    fun decodeBitmap(item: MediaItem2, maxWidth: Int, maxHeight: Int): Bitmap? {
        val (w, h) = sizeOf(item)
        if (w <= 0 || h <= 0) return null
        var sample = 1
        while (w / (sample * 2) >= maxWidth && h / (sample * 2) >= maxHeight) sample *= 2
        return decode(item, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    @JvmStatic
    fun loadBitmap(item: MediaItem2): Bitmap? = decodeBitmap(item, MAX_SIDE, MAX_SIDE)

    /** How many photo pixels one pixel of the decoded picture [decodedWidth] wide stands for. */
    @JvmStatic
    fun calcScale(decodedWidth: Int, item: MediaItem2): Float {
        val (w, _) = sizeOf(item)
        return if (decodedWidth <= 0 || w <= 0) 1f else w.toFloat() / decodedWidth
    }

    @JvmStatic
    fun toArrayList(list: List<FaceInfo2?>): ArrayList<FaceInfo2> = ArrayList(list.filterNotNull())

    /** Faces too small to crop are left out. */
    @JvmStatic
    fun filterFaces(list: List<FaceInfo2?>): List<FaceInfo2> =
        list.filterNotNull().filter { it.box.size >= 4 && it.box[2] - it.box[0] >= MIN_FACE && it.box[3] - it.box[1] >= MIN_FACE }

    /**
     * One answer for all faces found: their count, their boxes (left, top, right, bottom, scaled to
     * the photo's own pixels) one after another, and the largest face's box as found.
     */
    @JvmStatic
    fun pickBest(list: List<FaceInfo2>, scale: Float): FaceInfo2 {
        val faces = filterFaces(list).sortedByDescending { (it.box[2] - it.box[0]) * (it.box[3] - it.box[1]) }
        if (faces.isEmpty()) return FaceInfo2(0)
        val boxes = faces.flatMap { f -> f.box.take(4).map { (it * scale).toInt() } }.toIntArray()
        val landmarks = faces.flatMap { f -> f.landmarks.map { it * scale } }.toFloatArray()
        val scores = faces.flatMap { it.score.toList() }.toFloatArray()
        return FaceInfo2(faces.size, boxes, faces[0].box.copyOf(), landmarks, scores)
    }

    /** An outfit can be changed only when the body shows: at least a face's height below the face. */
    @JvmStatic
    fun detectWardrobe(image: Bitmap, box: IntArray): Boolean {
        if (box.size < 4) return false
        return image.height - box[3] >= box[3] - box[1]
    }

    @JvmStatic
    fun isValidHandle(handle: Long): Boolean = handle != 0L

    @JvmStatic
    fun releaseBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
    }

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) = releaseBitmap(bitmap)
}
