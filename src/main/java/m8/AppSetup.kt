package m8

import android.app.Activity
import app.data.AppPrefs

/** Makes sure the app's preferences have their context before the first screen reads them. */
object AppSetup {
    @JvmStatic
    fun init(activity: Activity) {
        if (!AppPrefs.hasContext) AppPrefs.context = activity.applicationContext
    }
}
