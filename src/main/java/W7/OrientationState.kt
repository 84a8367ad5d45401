package W7

import android.app.Activity
import android.view.Surface

/** The screen's rotation (a Surface.ROTATION_* value, -1 before it is known) as the detector last saw it. */
class OrientationState {
    var orientation = -1
    var lastOrientation = -1
    var ready = false

    fun interface Listener {
        fun onOrientationChanged(rotation: Int)
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun capture(activity: Activity): Int = activity.windowManager.defaultDisplay?.rotation ?: Surface.ROTATION_0

        @JvmStatic
        fun register(orientation: Int, listener: Listener) {
            listener.onOrientationChanged(orientation)
        }
    }
}
