package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

// Logs a named event with its parameters to Firebase Analytics.
object AnalyticsHelper {
    fun logEvent(context: Context, name: String, params: Bundle, always: Boolean) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }
}
