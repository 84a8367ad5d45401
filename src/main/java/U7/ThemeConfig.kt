package U7

import android.app.Activity
import androidx.core.view.WindowCompat

/** System bar colours of a screen, drawn edge to edge. */
class ThemeConfig(val statusBarColor: Int, val navigationBarColor: Int) {
    @Suppress("DEPRECATION")
    fun applyTo(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
    }
}
