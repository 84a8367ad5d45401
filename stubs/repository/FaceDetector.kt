// Stands in for the on-device face detector (an ML Kit face detector, not served from Maven Central):
// it answers, as one face, the part of the picture that differs from the colour of its border;
// a picture of one plain colour has no face.
package repository

import android.graphics.Bitmap
import android.graphics.Color
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2
import kotlin.math.abs

class FaceDetector {
    /** A picture handed to the detector, turned by [rotation] degrees as its EXIF says. */
    class Frame(val bitmap: Bitmap, val rotation: Int)

    fun process(frame: Frame): List<FaceInfo2> {
        val bmp = frame.bitmap
        val step = maxOf(1, minOf(bmp.width, bmp.height) / 128)
        val border = bmp.getPixel(0, 0)
        var left = bmp.width
        var top = bmp.height
        var right = -1
        var bottom = -1
        for (y in 0 until bmp.height step step) {
            for (x in 0 until bmp.width step step) {
                if (differs(bmp.getPixel(x, y), border)) {
                    left = minOf(left, x); top = minOf(top, y)
                    right = maxOf(right, x); bottom = maxOf(bottom, y)
                }
            }
        }
        if (right < left || bottom < top) return emptyList()
        val box = intArrayOf(left, top, right + 1, bottom + 1)
        val cx = (box[0] + box[2]) / 2f
        val cy = (box[1] + box[3]) / 2f
        val w = (box[2] - box[0]).toFloat()
        val landmarks = floatArrayOf(cx - w / 4, cy - w / 6, cx + w / 4, cy - w / 6, cx, cy, cx - w / 5, cy + w / 4, cx + w / 5, cy + w / 4)
        return listOf(FaceInfo2(1, box, box.copyOf(), landmarks, floatArrayOf(1f)))
    }

    private fun differs(a: Int, b: Int): Boolean =
        abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b)) > 48
}
