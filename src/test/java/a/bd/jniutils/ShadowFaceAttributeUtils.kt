package a.bd.jniutils

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Stands in for the native face-attribute library (libfaceattribute), which can't load here: a
 * handle for a model file that exists, and attributes computed from the picture's own pixels.
 */
@Implements(FaceAttributeUtils::class)
class ShadowFaceAttributeUtils {
    @Implementation
    protected fun nInit(sha1: Array<String?>, packageName: String, model_path: String): Long {
        val model = File(model_path)
        if (sha1.isEmpty() || packageName.isEmpty() || !model.isFile) return -102
        return (model.length() shl 8) + (packageName.hashCode() and 0xFF) + 1
    }

    /** Six slots from the face region's colours; 0 when the picture has pixels. */
    @Implementation
    fun run(handle: Long, src: Bitmap, data: FloatArray, out2d: IntArray): Int {
        if (handle <= 0 || src.width <= 0 || src.height <= 0) return -1
        var r = 0L; var g = 0L; var b = 0L; var n = 0
        val step = maxOf(1, minOf(src.width, src.height) / 16)
        for (y in 0 until src.height step step) for (x in 0 until src.width step step) {
            val p = src.getPixel(x, y)
            r += (p shr 16) and 255; g += (p shr 8) and 255; b += p and 255; n++
        }
        val values = intArrayOf((r / n).toInt() and 1, (20 + (g / n) % 40).toInt(), (r / n).toInt(), (g / n).toInt(), (b / n).toInt(), data.size)
        for (i in out2d.indices) out2d[i] = values.getOrElse(i) { 0 }
        return 0
    }

    @Implementation
    fun release(handle: Long) {
    }
}
