/*
 * Ties an orientation detector's life to one activity. Registered as application-wide lifecycle
 * callbacks, it ignores every other activity, and when its own activity is destroyed it disables
 * the detector and unregisters itself.
 */
package W7

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Stops [detector] when [activity] is destroyed, and then stops tracking. */
class ActivityLifecycleTracker(val activity: Activity, val detector: OrientationDetector) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityDestroyed(activity: Activity) {
        // Callbacks arrive for every activity in the application, so only the tracked instance,
        // compared by identity, may stop the detector.
        if (activity !== this.activity) return
        detector.disable()
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
