package app.gesture

import android.view.MotionEvent

/** Told of a one-finger drag: its step since the last event and its distance from the start; then of the release. */
interface TouchCallback {
    fun onTouch(ev: MotionEvent, dx: Float, dy: Float, distance: Float)
    fun onRelease(x: Float, y: Float)
}
