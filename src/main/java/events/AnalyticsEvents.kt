package events

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs a named analytics event with no parameters. */
object AnalyticsEvents {
    @JvmStatic
    fun log(context: Context, name: String) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null)
    }
}
