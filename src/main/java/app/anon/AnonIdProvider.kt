package app.anon

import android.content.Context
import com.facebook.appevents.AppEventsLogger

// The anonymous device id the Meta SDK keeps for app events.
object AnonIdProvider {
    fun get(context: Context): String = AppEventsLogger.getAnonymousAppDeviceGUID(context)
}
