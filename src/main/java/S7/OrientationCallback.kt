package S7

import android.app.Activity
import android.util.Log
import W7.OrientationState

/** Notes the screen rotation of [activity] as it changes. */
class OrientationCallback(val activity: Activity) : OrientationState.Listener {
    var rotation = -1

    override fun onOrientationChanged(rotation: Int) {
        this.rotation = rotation
        Log.d(activity.javaClass.simpleName, "rotation = $rotation")
    }
}
