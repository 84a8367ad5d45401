/*
 * Reports activity creation and resumption to the host side over message channels built on the
 * manager's messenger, with a new channel for each call. Creation sends the activity's simple
 * class name and whether it is being restored, while resumption sends only the name. Replies go to
 * callbacks that do nothing, and the other lifecycle events send nothing.
 */
package app.analytics

import io.flutter.plugin.common.BasicMessageChannel
import app.tasks.StringDecoder

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

class LifecycleLogger(val manager: AnalyticsManager) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val screenName = activity.javaClass.simpleName
        // This one screen name is skipped on creation only; its resumption is still reported.
        if (screenName == StringDecoder.decode("", "")) return
        StringDecoder.decode("", "")
        // A non-null saved state means the activity is being recreated, for example after a
        // configuration change.
        val restored = savedInstanceState != null
        val client = BasicMessageChannel<Any?>(
            manager.client,
            StringDecoder.decode("", ""),
            AnalyticsManager.lazyClient.value, null
        )
        client.send(
            listOf(screenName, restored),
            BasicMessageChannel.Reply { OnCreatedCallback() }
        )
        Log.e(
            StringDecoder.decode("", ""),
            StringDecoder.decode(
                "",
                ""
            )
        )
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        val screenName = activity.javaClass.simpleName
        StringDecoder.decode("", "")
        val client = BasicMessageChannel<Any?>(
            manager.client,
            StringDecoder.decode("", ""),
            AnalyticsManager.lazyClient.value, null
        )
        client.send(
            listOf(screenName),
            BasicMessageChannel.Reply { OnResumedCallback() }
        )
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    object OnCreatedCallback : () -> Unit {

        override fun invoke() {
        }
    }

    object OnResumedCallback : () -> Unit {

        override fun invoke() {
        }
    }
}
