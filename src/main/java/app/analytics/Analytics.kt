/*
 * Answers string lookups from the host side and turns JSON payloads into Firebase Analytics events
 * or user properties, using process-wide state held in this object. ValueProvider routes each key
 * to resolveAll, to DeviceInfoUtil, to a split multi-key lookup or to config, and uses `fallback`
 * when a value is missing or empty. logBundle first passes the JSON to applyRemoteParams and
 * builds and logs an event bundle only when that returns false. Outbound messages go through
 * postToMain, which drops them while `instance` is null.
 */
package app.analytics

import app.analytics2.DeviceInfoUtil
import app.analytics2.ReferrerManager
import app.tasks.StringDecoder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.embedding.engine.FlutterEngine

import org.json.JSONException
import org.json.JSONObject

object Analytics {
    /**
     * Context for every lookup and Firebase call; while it is null, resolveAll returns an empty
     * string and logBundle does nothing.
     */
    var app: MyApp? = null
    var instance: AnalyticsManager? = null
    var flutterEngine: FlutterEngine? = null
    var callback: (() -> Unit)? = null
    /**
     * Source of per-key values and of the enabled flag; when it is null, every single-key lookup
     * yields fallback.
     */
    var config: PurchaseCallback? = null

    /**
     * Local record of user properties, read by setUserProperty for the guarded-key check and also
     * written directly by AnalyticsCallbacks.d; insertion order is kept.
     */
    val userProperties = LinkedHashMap<String, String>()
    val pendingProperties = LinkedHashMap<String, String>()
    /**
     * Returned for any key that config cannot answer or answers with an empty string.
     */
    val fallback: String = StringDecoder.decode("", "")

    object ValueProvider : DefaultsProvider {

        // The two exact-match keys are checked before the separator test, so they win even if they
        // contain the separator.
        override fun resolveValue(key: String): String {
            return try {
                when (key) {
                    StringDecoder.decode("", "") -> Analytics.resolveAll()
                    StringDecoder.decode("", "") -> DeviceInfoUtil.buildParamsJson()
                    else -> {
                        if (key.contains(StringDecoder.decode("", ""))) {
                            // Several keys in one request: each is resolved on its own
                            Analytics.resolveParams(
                                key.split(StringDecoder.decode("", ""))
                            )
                        } else {
                            // Example: config returns "" or null for the key, or config itself is
                            // null, and the lookup yields fallback.
                            Analytics.config?.getValue(Analytics.app, key)
                                ?.takeIf { it.isNotEmpty() }
                                ?: Analytics.fallback
                        }
                    }
                }
            } catch (exception: Exception) {
                // A failing lookup yields an empty string, not fallback, so the caller can tell
                // the two apart.
                exception.printStackTrace()
                return ""
            }
        }

        // Expects JSON object text; malformed input throws JSONException, which is caught here,
        // and nothing is logged.
        override fun logBundle(jsonValue: String) {
            try {
                Analytics.app?.let { context ->
                    val json = JSONObject(jsonValue)
                    // A payload carrying the user-property flag is consumed entirely there and
                    // never becomes an event.
                    if (!Analytics.applyRemoteParams(context, json)) {
                        var analyticsKey = ""
                        val bundle = Bundle()
                        for (key in json.keys()) {
                            // Nested objects, arrays and JSON null match no branch below and are
                            // left out of the bundle.
                            val item = json.opt(key) ?: continue
                            when {
                                // The event-name entry is taken out and not copied into the
                                // bundle.
                                key == StringDecoder.decode("", "") && item is String -> analyticsKey = item
                                item is String -> bundle.putString(key, item)
                                // JSONObject parses numbers as Int, Long or Double depending on
                                // size and form, so each gets its own typed put.
                                item is Int -> bundle.putInt(key, item)
                                item is Long -> bundle.putLong(key, item)
                                item is Double -> bundle.putDouble(key, item)
                                item is Boolean -> bundle.putBoolean(key, item)
                            }
                        }
                        // Without an event name the bundle is discarded.
                        if (analyticsKey.isNotEmpty()) {
                            FirebaseAnalytics.getInstance(context)
                                .logEvent(analyticsKey, bundle)
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Builds ten fields in a fixed order and joins them with a separator, so the reader must parse
     * them by position: enabled flag, emulator, SIM present, a constant, referrer version,
     * referrer source, SIM country, resolved country, pending-referrer marker, a constant.
     */
    private fun resolveAll(): String {
        val parts = ArrayList<String>()
        val ctx = app ?: return parts.joinToString(StringDecoder.decode("", ""))
        parts.add(config?.isEnabled()?.toString() ?: StringDecoder.decode("", ""))
        parts.add(DeviceInfoUtil.isEmulator().toString())
        var hasSim = false
        try {
            // A failed service lookup or cast is caught and leaves hasSim false.
            val telephonyManager = ctx.getSystemService(StringDecoder.decode("", "")) as TelephonyManager
            val simState = telephonyManager.simState
            // From SDK 26 on, a not-ready state also counts as having no SIM.
            hasSim = if (Build.VERSION.SDK_INT >= 26) {
                simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_NOT_READY
            } else {
                simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        parts.add(hasSim.toString())
        parts.add(StringDecoder.decode("", ""))
        val referrerParams = DeviceInfoUtil.referrerParams
        val referrerVersion = ctx.resources.getInteger(R.integer.referrer_version)
        parts.add(referrerVersion.toString())
        parts.add(
            ReferrerManager.referrerSource.toString(),
        )
        // An empty country is replaced by a decoded default so that the position is still filled.
        val simCountry = DeviceInfoUtil.getSimCountry(ctx).ifEmpty { StringDecoder.decode("", "") }
        parts.add(simCountry)
        // The value config holds for one key is passed to resolveCountry along with the context.
        val resolvedCountry = DeviceInfoUtil.resolveCountry(
            ctx,
            config?.getValue(app, StringDecoder.decode("", ""))
        ).ifEmpty { StringDecoder.decode("", "") }
        parts.add(resolvedCountry)
        parts.add(
            if (ReferrerManager.pendingReferrer.isNotEmpty()) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            },
        )
        parts.add(StringDecoder.decode("", ""))
        return parts.joinToString(StringDecoder.decode("", ""))
    }

    /**
     * Resolves each key on its own and keeps their order. Example: for keys [a, b] with a missing,
     * the result is fallback and b's value joined by the separator.
     */
    private fun resolveParams(keys: List<String>): String {
        val results = ArrayList<String>(keys.map { key ->
            config?.getValue(app, key)?.takeIf { it.isNotEmpty() } ?: fallback
        })
        return results.joinToString(StringDecoder.decode("", ""))
    }

    // When the flag is set, every other string entry is stored as a user property
    private fun applyRemoteParams(context: MyApp, json: JSONObject): Boolean {
        // Returns whether the flag was set. If an exception occurs, any properties already stored
        // stay set, and the result is false, so logBundle goes on to the event path.
        return try {
            val flagKey = StringDecoder.decode("", "")
            // optBoolean gives false when the flag is absent or not a boolean.
            val flagSet = json.optBoolean(flagKey)
            if (flagSet) {
                for (key in json.keys()) {
                    if (key != flagKey) {
                        json.opt(key)?.let { value ->
                            if (value is String) {
                                setUserProperty(context, key, value)
                                // The pair is logged only when config is null or reports itself
                                // disabled.
                                if (config?.isEnabled() != true) {
                                    Log.e(StringDecoder.decode("", ""), "$key=$value")
                                }
                            }
                        }
                    }
                }
            }
            flagSet
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    /**
     * Exceptions are printed and swallowed, so callers get no failure signal.
     */
    fun setUserProperty(context: Context, key: String, value: String) {
        try {
            val guardedKey = StringDecoder.decode("", "")
            // A stored marker value for this key blocks any further change
            if (key == guardedKey &&
                userProperties.containsKey(guardedKey) &&
                userProperties[guardedKey] == StringDecoder.decode("", "")
            ) {
                return
            }
            // The local map is written before the Firebase call, so a failing Firebase call still
            // leaves the map updated.
            userProperties[key] = value
            FirebaseAnalytics.getInstance(context).setUserProperty(key, value)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Fills a JSON object with fixed entries, the event, the params, flowKey and a timestamp, and
     * posts it as one string; on Android, putting a null event or params removes that entry.
     */
    @Throws(JSONException::class)
    fun logEvent(flowKey: Long, event: String?, params: String?) {
        val json = JSONObject()
        json.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        json.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        json.put(StringDecoder.decode("", ""), event)
        json.put(StringDecoder.decode("", ""), params)
        json.put(StringDecoder.decode("", ""), flowKey)
        // The time is taken when the call is made, not when the message is dispatched.
        json.put(StringDecoder.decode("", ""), System.currentTimeMillis())
        postToMain(StringDecoder.decode("", ""), json.toString())
    }

    /**
     * Posting to the main-looper handler makes the channel send happen on the main thread; the
     * message is dropped silently if no manager is set.
     */
    fun postToMain(type: String, value: String?) {
        val manager = instance ?: return
        try {
            manager.handler.post(DispatchTask(manager, type, value))
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
