/*
 * Reacts when a SplashScreenView is attached under the activity's decor view. It asks the splash
 * view's root to compute system window insets against a rectangle covering the whole int range. It
 * then removes itself from the decor view, so only the first SplashScreenView added is handled.
 */
package app.splash

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.DummyActivity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView

class SplashInsetsListener(win:SplashWindowHook,activity: DummyActivity) : ViewGroup.OnHierarchyChangeListener {

    val activity = activity
    override fun onChildViewAdded(parent: View?, child: View?) {
        // Only a SplashScreenView child starts this work. Any other child is ignored, and the
        // listener stays registered.
        if (child is SplashScreenView) {
            val target = child as SplashScreenView
            val builder = WindowInsets.Builder().build()
            val outLoc = Rect(Int.MIN_VALUE,Int.MIN_VALUE,Int.MAX_VALUE,Int.MAX_VALUE)
            val result = target.rootView.computeSystemWindowInsets(builder, outLoc)
            if (result === builder) {
                outLoc.isEmpty
            }
            (activity.window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {}
}
