package statusbar

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Lays a screen's dark content under a transparent status bar with light icons. */
object StatusBarHelper {

    fun apply(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = false
    }

    fun setup(activity: Activity) = apply(activity)
}
