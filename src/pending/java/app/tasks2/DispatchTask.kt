/*
 * Runs one of three actions picked by kind, with target cast to what that kind expects. The first
 * posts an app_indexing_session request and stores the answer in AppIndexingManager's shared flags
 * and session fields. The second invalidates a ManagedDrawable through its callback. The third
 * places and reveals the hint views of a GenerateResultActivity, and any kind other than 0 or 1
 * takes this branch.
 */
package app.tasks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity

import android.os.Build
import android.os.Bundle
import android.view.View

import app.attribution.AttributionInfo
import app.binding.GenerateResultBinding
import app.device.DeviceState
import app.guard.CrashGuard
import app.indexing.AppIndexingManager
import app.net.RequestMethod
import app.tasks.StringDecoder

import java.util.Locale

import org.json.JSONArray

class DispatchTask(
    @JvmField val kind: Int,
    // kind == 1 → request the app indexing session
    // kind == 0 → invalidate Drawable
    // default → position and show the hint views
    @JvmField val target: Any
) : Runnable {

    override fun run() {
        when (kind) {

            1 -> {
                // ============================
                // App Indexing Session
                // ============================
                val appId = target as String

                // A disabled AppIndexingManager returns here without sending anything and leaves
                // isSessionRequestPending untouched.
                if (CrashGuard.isDisabled(AppIndexingManager::class.java))
                    return

                try {
                    val parameters = Bundle()

                    val context = com.facebook.e_2.a()
                    val attributionIdentifiers = AttributionInfo.fetch(context)

                    // extinfo holds five entries in fixed order: model, attribution id, "0", an
                    // emulator flag and a language_country tag. A null model or attribution id
                    // becomes an empty string, so the positions never shift.
                    val extInfoArray = JSONArray()
                    extInfoArray.put(Build.MODEL ?: "")
                    if (attributionIdentifiers?.attributionId != null) {
                        extInfoArray.put(attributionIdentifiers.attributionId)
                    } else {
                        extInfoArray.put("")
                    }
                    extInfoArray.put("0")
                    extInfoArray.put(if (DeviceState.isEmulator()) "1" else "0")

                    // The locale falls back to Locale.getDefault both when reading the
                    // configuration throws and when it yields null.
                    val locale: Locale = try {
                        com.facebook.e_2.a().resources.configuration.locale
                    } catch (e: Exception) {
                        Locale.getDefault()
                    } ?: Locale.getDefault()

                    // English in the United States gives "en_US", and a locale with no country
                    // gives a trailing underscore, as in "en_".
                    extInfoArray.put(locale.language + "_" + locale.country)

                    val extInfo = extInfoArray.toString()

                    parameters.putString("device_session_id", AppIndexingManager.getDeviceSessionId())
                    parameters.putString("extinfo", extInfo)

                    val requestLocale = Locale.US
                    // Locale.US keeps the path independent of the device locale; an appId of "123"
                    // becomes "123/app_indexing_session".
                    val graphPath = String.format(
                        requestLocale,
                        "%s/app_indexing_session",
                        appId
                    )

                    val request = com.facebook.f_2(
                        null,
                        graphPath,
                        parameters,
                        RequestMethod.POST,
                        null,
                        32
                    )

                    val response = request.c()
                    val responseJson = response.b

                    // A null body or a missing key both leave the flag false, so indexing counts
                    // as off unless the response holds true.
                    var isAppIndexingEnabled = false
                    if (responseJson != null) {
                        isAppIndexingEnabled =
                            responseJson.optBoolean("is_app_indexing_enabled", false)
                    }

                    val enabled = AppIndexingManager.isAppIndexingEnabled
                    enabled.set(isAppIndexingEnabled)

                    if (!enabled.get()) {

                        AppIndexingManager.currentSession = null

                    } else {

                        AppIndexingManager.indexer?.schedule()
                    }

                    // This is reached only when nothing above threw; after a throw the pending
                    // flag keeps its old value.
                    AppIndexingManager.isSessionRequestPending = false

                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(AppIndexingManager::class.java, t)
                }
            }

            0 -> {
                // ============================
                // Invalidate Drawable
                // ============================
                val watermark = target as ManagedDrawable
                // The safe call skips invalidation when the drawable has no callback.
                watermark.getCallback()?.invalidateDrawable(watermark)
            }

            else -> {
                // ============================
                // Show Hint Views
                // ============================
                val activity = target as GenerateResultActivity

                // The hand image sits at the anchor's on-screen top-left corner. The bubble is
                // then centred over anchorContent: x 100, content width 200 and bubble width 80
                // give 100 + 100 - 40 = 160. Its y is the anchor's y minus the bubble height minus
                // a dimension, so 500, 60 and 16 give 424. The halves use integer division, and
                // views not yet laid out report a width of 0.
                val location = IntArray(2)
                (activity.vb as GenerateResultBinding).anchorView.getLocationOnScreen(location)

                (activity.vb as GenerateResultBinding).handImage.setImageResource(2131231079)
                (activity.vb as GenerateResultBinding).handImage.x = location[0].toFloat()
                (activity.vb as GenerateResultBinding).handImage.y = location[1].toFloat()

                // Center the bubble horizontally over the anchor, just above it
                (activity.vb as GenerateResultBinding).tipBubble.x =
                    location[0].toFloat() +
                            (activity.vb as GenerateResultBinding).anchorContent.width / 2 -
                            (activity.vb as GenerateResultBinding).tipBubble.width / 2

                (activity.vb as GenerateResultBinding).tipBubble.y =
                    location[1].toFloat() -
                            (activity.vb as GenerateResultBinding).tipBubble.height -
                            activity.resources.getDimension(2131165802)

                (activity.vb as GenerateResultBinding).tipText.text = activity.getString(2131886202)

                (activity.vb as GenerateResultBinding).tipText.y =
                    (activity.vb as GenerateResultBinding).tipBubble.y -
                            (activity.vb as GenerateResultBinding).tipText.height

                val overlay = (activity.vb as GenerateResultBinding).tipOverlay
                StringDecoder.decode(
                    "",
                    ""
                )
                // The overlay is shown last, after every position is set.
                overlay.visibility = View.VISIBLE
            }
        }
    }
}
