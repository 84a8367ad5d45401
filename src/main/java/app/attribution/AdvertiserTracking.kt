package app.attribution

import android.content.Context
import com.facebook.internal.AttributionIdentifiers

// Whether the user limits ad tracking, as the Meta SDK reads it; null when no ids can be read.
object AdvertiserTracking {
    class State(val limitTracking: Boolean)

    fun get(context: Context): State? = AttributionIdentifiers.getAttributionIdentifiers(context)?.let { State(it.isTrackingLimited) }
}
