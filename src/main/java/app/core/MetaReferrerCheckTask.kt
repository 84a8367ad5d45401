package app.core

import android.net.Uri
import app.analytics2.ReferrerManager
import app.data.AppPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * Finds the install campaign (utm_campaign of the Play referrer, or of the Meta referrer's JSON),
 * keeps it in AppPrefs and sets it as the analytics user property `campaign`.
 */
class MetaReferrerCheckTask(val app: MyApp, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val campaign = campaignOf(ReferrerManager.installReferrer) ?: campaignOf(ReferrerManager.metaReferrer) ?: return
        AppPrefs.setValue(AppPrefs.Keys.campaign, campaign)
        FirebaseAnalytics.getInstance(app).setUserProperty("campaign", campaign)
    }

    private fun campaignOf(referrer: String): String? = try {
        val text = referrer.trim()
        val value = if (text.startsWith("{")) JSONObject(text).optString("utm_campaign")
        else Uri.parse("?$text").getQueryParameter("utm_campaign")
        value?.takeIf { it.isNotBlank() && it != "(not set)" }
    } catch (e: Exception) {
        null
    }
}
