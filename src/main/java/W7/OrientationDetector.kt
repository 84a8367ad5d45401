/*
 * Maps raw tilt angles from the orientation sensor to Surface rotation constants. While the shared
 * OrientationState is ready, each change is written into that state and forwarded to the listener.
 */
package W7

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import androidx.lifecycle.LifecycleOwner

/** Turns the device's tilt into a screen rotation and tells [listener] each time it changes. */
class OrientationDetector(
    val state: OrientationState,
    context: Context,
    val owner: LifecycleOwner,
    val listener: OrientationState.Listener
) : OrientationEventListener(context) {

    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN || !state.ready) return
        // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 1, and 359 gives 404 / 90 = 4,
        // then 4 % 4 = 0. Index 1 maps to ROTATION_270 and index 3 to ROTATION_90.
        val rotation = when ((degrees + 45) / 90 % 4) {
            1 -> Surface.ROTATION_270
            2 -> Surface.ROTATION_180
            3 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        // Only a real change is stored: the previous value moves to lastOrientation first, so the
        // listener hears each new rotation once.
        if (rotation != state.orientation) {
            state.lastOrientation = state.orientation
            state.orientation = rotation
            listener.onOrientationChanged(rotation)
        }
    }
}
