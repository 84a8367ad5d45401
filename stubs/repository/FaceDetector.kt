// Stands in for the on-device face detector (an ML Kit face detector, not served from Maven Central):
// it answers one face for each separate region of the picture that differs from the colour of its
// border, largest first; a picture of one plain colour has no face.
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
        val cols = (bmp.width + step - 1) / step
        val border = bmp.getPixel(0, 0)
        val open = BooleanArray(cols * ((bmp.height + step - 1) / step)) { differs(bmp.getPixel(it % cols * step, it / cols * step), border) }
        val faces = ArrayList<FaceInfo2>()
        for (start in open.indices) {
            if (!open[start]) continue
            open[start] = false
            val box = intArrayOf(bmp.width, bmp.height, 0, 0)
            val todo = ArrayDeque(listOf(start))
            while (todo.isNotEmpty()) {
                val i = todo.removeLast()
                val x = i % cols * step
                val y = i / cols * step
                box[0] = minOf(box[0], x); box[1] = minOf(box[1], y)
                box[2] = maxOf(box[2], x + 1); box[3] = maxOf(box[3], y + 1)
                for (n in intArrayOf(i - cols, i + cols, if (x > 0) i - 1 else -1, if (i % cols < cols - 1) i + 1 else -1)) {
                    if (n in open.indices && open[n]) { open[n] = false; todo.addLast(n) }
                }
            }
            val cx = (box[0] + box[2]) / 2f
            val cy = (box[1] + box[3]) / 2f
            val w = (box[2] - box[0]).toFloat()
            val landmarks = floatArrayOf(cx - w / 4, cy - w / 6, cx + w / 4, cy - w / 6, cx, cy, cx - w / 5, cy + w / 4, cx + w / 5, cy + w / 4)
            faces.add(FaceInfo2(1, box, box.copyOf(), landmarks, floatArrayOf(1f)))
        }
        return faces.sortedByDescending { (it.box[2] - it.box[0]) * (it.box[3] - it.box[1]) }
    }

    private fun differs(a: Int, b: Int): Boolean =
        abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b)) > 48
}
