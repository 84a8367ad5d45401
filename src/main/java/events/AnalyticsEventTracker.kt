/*
 * One shared instance keeps a map of pending event names to the time track was called. The Event
 * that track returns removes its name from that map when logged, and sends it to Firebase
 * Analytics with a single "Content" parameter if the log context is set.
 */
package events

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import logging.LogContextHolder
import java.util.concurrent.ConcurrentHashMap

/** Named analytics events: track(name) marks one as pending, log(value) sends it with its content. */
class AnalyticsEventTracker private constructor() {
    /**
     * Calling track again with the same name overwrites the time.
     */
    val events = ConcurrentHashMap<String, Long>()

    fun track(name: String): Event {
        events[name] = System.currentTimeMillis()
        return Event(name)
    }

    /**
     * Being an inner class lets the event reach its tracker's map.
     */
    inner class Event(val name: String) {
        fun log(value: String) {
            // The pending entry is removed even when no context exists and nothing is sent.
            events.remove(name)
            val context = LogContextHolder.instance?.context ?: return
            FirebaseAnalytics.getInstance(context).logEvent(name, Bundle().apply { putString("Content", value) })
        }
    }

    companion object {
        private val instance = AnalyticsEventTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
