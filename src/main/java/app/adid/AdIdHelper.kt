package app.adid

import android.content.Context
import com.facebook.internal.AttributionIdentifiers

// The advertising ids the Meta SDK reads for this device.
object AdIdHelper {
    class Ids(val advertisingId: String?)

    fun get(context: Context): Ids = Ids(AttributionIdentifiers.getAttributionIdentifiers(context)?.androidAdvertiserId)
}
