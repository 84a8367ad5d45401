package ui.listener

import android.app.Activity
import android.os.Build
import android.view.WindowManager

/** Reads the display cutout (notch) of an activity's window and lets the window draw under it. */
class NotchScreenHelper {
    class NotchInfo(val hasNotch: Boolean, val portraitHeight: Int, val landscapeHeight: Int)

    fun setDisplayInNotch(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = activity.window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = params
        }
    }

    /** Answers [callback] once the window is attached and its cutout is known. */
    fun getNotchInfo(activity: Activity, callback: (NotchInfo) -> Unit) {
        val decor = activity.window.decorView
        decor.post {
            val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) decor.rootWindowInsets?.displayCutout else null
            if (cutout == null) {
                callback(NotchInfo(false, 0, 0))
            } else {
                callback(NotchInfo(true, cutout.safeInsetTop, maxOf(cutout.safeInsetLeft, cutout.safeInsetRight)))
            }
        }
    }
}
