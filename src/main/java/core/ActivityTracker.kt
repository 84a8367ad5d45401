/*
 * Keeps weak references to each created activity, oldest first, and to the resumed one. It fills
 * only once callbacks is registered with the Application. The weak references let destroyed
 * activities be collected, and top skips cleared entries.
 */
package core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Tracks the app's live activities, oldest first, and the one in front. */
object ActivityTracker {
    @JvmField
    val activities = ArrayList<WeakReference<Activity>>()
    @JvmField
    var resumed: WeakReference<Activity>? = null

    @JvmField
    val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(WeakReference(activity))
        }

        override fun onActivityResumed(activity: Activity) {
            resumed = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Cleared only when the pausing activity is the one recorded, so a pause never undoes
            // a newer activity's resume.
            if (resumed?.get() === activity) resumed = null
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Also drops references that garbage collection has already cleared.
            activities.removeAll { it.get() == null || it.get() === activity }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun top(): Activity? = activities.lastOrNull { it.get() != null }?.get()
}
