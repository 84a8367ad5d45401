package systembars

import android.view.Window
import androidx.core.view.WindowCompat

// Lets a window draw behind the system bars.
object WindowInsetsSetup {
    fun setDecorFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
}

// Turns off the scrim Android adds behind a transparent status bar (API 29+).
object StatusBarContrast {
    fun disable(window: Window) {
        window.isStatusBarContrastEnforced = false
    }
}

// Turns off the scrim Android adds behind a transparent navigation bar (API 29+).
object NavigationBarContrast {
    fun disable(window: Window) {
        window.isNavigationBarContrastEnforced = false
    }
}
