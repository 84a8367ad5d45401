package T8

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate

/** The app follows the system's light or dark mode. */
object ThemeSetup {
    @JvmStatic
    fun init(activity: Activity) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
