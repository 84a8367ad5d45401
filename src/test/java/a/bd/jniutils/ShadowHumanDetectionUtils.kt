package a.bd.jniutils

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Stands in for the native person-detection library (libpersondetection), which can't load here:
 * one person box taken from the picture's own size.
 */
@Implements(HumanDetectionUtils::class)
class ShadowHumanDetectionUtils {
    @Implementation
    protected fun nInit(sha1: Array<String?>, packageName: String, modelPath: String, detect_threshold: Float, nms_threshold: Float): Long {
        val model = File(modelPath)
        return if (sha1.isEmpty() || !model.isFile) -102 else model.length() + 1
    }

    /** [left, top, right, bottom, score] of the middle of the picture. */
    @Implementation
    fun run(handle: Long, src: Bitmap): FloatArray {
        if (handle <= 0 || src.width <= 0 || src.height <= 0) return FloatArray(0)
        val w = src.width.toFloat(); val h = src.height.toFloat()
        return floatArrayOf(w * 0.1f, h * 0.05f, w * 0.9f, h * 0.95f, 0.9f)
    }

    @Implementation
    fun release(handle: Long) {
    }
}
