/*
 * Feeds every touch to a ScaleGestureDetector first, then runs its own single-finger drag logic on
 * the same event. A pinch reports both its scale and how far its focus point moved since the last
 * scale step. A drag reports the movement since the last event and the distance from the
 * touch-down point. Adding or lifting a finger ends a drag, and a drag is never reported while a
 * pinch is in progress.
 */
package gesture

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import app.gesture.TouchCallback

/**
 * Turns touches for [listener] into pinches with their focus shifts ([OnTransformListener]) or
 * one-finger drags ([TouchCallback]); a drag starts once the finger has moved [threshold] pixels.
 */
class TouchGestureDetector(context: Context) {
    /**
     * The listener can implement OnTransformListener, TouchCallback, both or neither; each call
     * checks it with a cast.
     */
    var listener: Any? = null
    var scaleListener: ScaleDetector.SimpleListener? = null
    /**
     * At the default of 0, a drag starts on the first single-finger move.
     */
    var threshold = 0f

    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    /**
     * Set only while onTouchEvent runs, so onScale can pass the raw event on.
     */
    private var current: MotionEvent? = null
    private var focusX = 0f
    private var focusY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // The starting focus is stored so that onScale can report the shift from step to step.
            focusX = detector.focusX; focusY = detector.focusY
            return scaleListener?.onScaleBegin(detector) ?: true
        }
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val transform = listener as? OnTransformListener
            current?.let { transform?.onScale(it, detector.scaleFactor, detector.focusX, detector.focusY) }
            // For example, a focus moving from (100,100) to (104,97) reports a translation of
            // (4,-3).
            transform?.onTranslate(detector.focusX - focusX, detector.focusY - focusY)
            focusX = detector.focusX; focusY = detector.focusY
            scaleListener?.onScale(detector)
            return true
        }
        override fun onScaleEnd(detector: ScaleGestureDetector) { scaleListener?.onScaleEnd(detector) }
    })

    fun onTouchEvent(event: MotionEvent): Boolean {
        current = event
        // The scale detector runs first, so isInProgress already reflects this event below.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y; lastX = event.x; lastY = event.y; dragging = false
            }
            // After a pinch, the next single-finger move compares against the original down point,
            // so a drag usually restarts at once. Its first delta is 0, because lastX and lastY
            // are reset when the drag starts.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> dragging = false
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                // For example, with a threshold of 10, a move from (0,0) to (6,8) gives a distance
                // of exactly 10 and starts the drag.
                if (!dragging && Math.hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()) >= threshold) {
                    dragging = true
                    lastX = event.x; lastY = event.y
                }
                if (dragging) {
                    // The distance is measured from the down point, not from the last event.
                    val distance = Math.hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()).toFloat()
                    (listener as? TouchCallback)?.onTouch(event, event.x - lastX, event.y - lastY, distance)
                    lastX = event.x; lastY = event.y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release is reported only for a drag that actually started.
                if (dragging) (listener as? TouchCallback)?.onRelease(event.x, event.y)
                dragging = false
            }
        }
        current = null
        return true
    }
}
