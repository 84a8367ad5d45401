package app.splash

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

/** Splash hook for the launcher: once the window is shown, the screen switches to its theme after the splash. */
open class WindowHook(val activity: Activity) {

    open fun install() {
        applyTheme(activity.theme, TypedValue())
    }

    /** Applies the theme named by `postSplashScreenTheme` in the launch theme, if it names one. */
    fun applyTheme(theme: Resources.Theme, typedValue: TypedValue) {
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true) && typedValue.resourceId != 0) {
            activity.setTheme(typedValue.resourceId)
        }
    }
}
