package app.campaign

import android.content.Context
import android.net.Uri
import app.data.AppPrefs

// The ad campaign ids carried by the install referrer the Meta SDK keeps; null without a referrer.
object AttributionIds {
    class Ids(private val referrer: String) {
        fun campaignIds(): String? = Uri.parse("?$referrer").getQueryParameter("campaign_ids")
    }

    fun get(): Ids? {
        if (!AppPrefs.hasContext) return null
        val prefs = AppPrefs.appContext.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
        return prefs.getString("install_referrer", null)?.takeIf { it.isNotEmpty() }?.let { Ids(it) }
    }
}
