package gesture

import android.view.ScaleGestureDetector

/** The pinch callbacks a [TouchGestureDetector] also reports. */
object ScaleDetector {
    open class SimpleListener : ScaleGestureDetector.SimpleOnScaleGestureListener()
}
