/*
 * Sets up splash handling for a DummyActivity: install() first applies the theme through
 * applyTheme from WindowHook, then registers insetsListener on the decor view, which that listener
 * removes again once a SplashScreenView appears.
 */
package app.splash

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.DummyActivity
import android.util.TypedValue
import android.view.ViewGroup

/**
 * 给 DummyActivity 用的钩子：应用主题，并监听 decorView 中 SplashScreenView 的加入
 */
class SplashWindowHook(activity: DummyActivity) : WindowHook(activity) {

    /**
     * Built once with the hook, so each install() registers this same instance.
     */
    val insetsListener = SplashInsetsListener(this,activity)

    override fun install() {
        val activity = activity as DummyActivity
        val theme = activity.theme
        val typedValue = TypedValue()
        applyTheme(theme,typedValue)

         (activity.window.decorView as ViewGroup)
             .setOnHierarchyChangeListener(insetsListener)
    }
}
