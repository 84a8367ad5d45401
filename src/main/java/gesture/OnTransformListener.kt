package gesture

import android.view.MotionEvent

/** Told of a pinch (scale factor about a focus point) and of a drag (offset since the last event). */
interface OnTransformListener {
    fun onScale(event: MotionEvent, dfScale: Float, dfX: Float, dfY: Float)
    fun onTranslate(dgX: Float, dgY: Float)
}
