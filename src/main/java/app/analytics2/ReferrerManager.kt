/*
 * Holds the app's referrer state, caches one SharedPreferences and one Editor, and decides the
 * reported referrer type. The install referrer arrives through saveInstallReferrer and the meta
 * referrer through ReferrerInitTask. Both paths persist their values and record them in
 * configRepository, and type 3 takes priority once set. collectDeviceInfo adds Firebase IDs plus
 * device, package, network, locale, screen and advertising data to DeviceInfoUtil.referrerParams.
 * It does this partly through async listeners and partly on a background thread, so the map fills
 * over time.
 */
package app.analytics2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.Log
import app.analytics.Analytics
import app.tasks.ReferrerUtils
import app.tasks.StringDecoder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import java.util.Locale
import kotlin.concurrent.thread

object ReferrerManager {

    var installReferrer = ""
    val sourceMarker = StringDecoder.decode("", "")

    /**
     * Stays -1 until a referrer is saved. A value of 3 comes from a valid meta referrer and
     * saveInstallReferrer never replaces it.
     */
    var referrerType = -1

    const val referrerFallback = ""

    var metaReferrer = ""
    var gpReferrer = ""
    var pendingReferrer = ""
    var day = -1

    val configRepository by lazy { ConfigRepository() }

    /**
     * Both are created on first use from whichever Context is passed, then reused. One Editor is
     * shared by every writer, and each apply commits whatever has been put on it so far.
     */
    var prefs: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getSharedPreferences(StringDecoder.decode("", ""), Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    fun getPrefsEditor(context: Context): SharedPreferences.Editor {
        if (editor == null) {
            editor = getPrefs(context).edit()
        }
        return editor!!
    }

    val referrerSourceString: String
        get() = try {
            referrerFallback.lowercase(Locale.ROOT)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    fun saveInstallReferrer(context: Context, referrer: String) {
        // Only the stored copy swaps an empty referrer for the decoded default; setReferrer,
        // toCode and record below still receive the raw argument.
        installReferrer = if (referrer.isEmpty()) StringDecoder.decode("", "") else referrer

        val editor = getPrefsEditor(context)
        editor.putString(StringDecoder.decode("", ""), installReferrer)
            .apply()

        DeviceInfoUtil.setReferrer(referrer, metaReferrer)

        val referrerType = ReferrerUtils.toCode(referrer)
        // Recorded with false, whereas ReferrerInitTask records the meta referrer with true.
        configRepository.record(referrerType, referrer, false)

        // A meta referrer type, once set, is never overwritten
        if (ReferrerManager.referrerType == 3) {
            return
        }

        ReferrerManager.referrerType = referrerType
        getPrefsEditor(context)
            .putInt(StringDecoder.decode("", ""), referrerType)
            .apply()
    }

    // Marker strings decide the type; otherwise the stored referrer type is used
    val referrerSource: Int
        get() {
            // Checked in order: the first marker returns 2 even if the second would also match.
            // The stored type is returned only when neither matches, so -1 is possible before any
            // save.
            if (referrerFallback.contains(sourceMarker) ||
                referrerSourceString.contains(sourceMarker)
            ) {
                return 2
            }
            if (referrerFallback.contains(StringDecoder.decode("", "")) ||
                referrerSourceString.contains(StringDecoder.decode("", ""))
            ) {
                return 4
            }
            return referrerType
        }

    fun collectDeviceInfo(context: Context) {
        val startTime = System.currentTimeMillis()
        try {
            val recorder: (String) -> Unit = { id ->
                DeviceInfoUtil.referrerParams[StringDecoder.decode("", "")] = id
            }
            try {
                // Both Firebase IDs are written from success listeners whenever they finish. A
                // failed task adds nothing, and nothing waits for either.
                FirebaseInstallations.getInstance().id.addOnSuccessListener(recorder)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val callback: (String) -> Unit = { id ->
                DeviceInfoUtil.referrerParams[StringDecoder.decode("", "")] = id
            }
            try {
                FirebaseAnalytics.getInstance(context).appInstanceId.addOnSuccessListener(callback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Everything below runs on a new thread because the advertising-ID call blocks.
        thread {
            StringDecoder.decode("", "")

            // This cast sits outside every try, so the context passed in must be the Application
            // instance.
            val app = context as Application
            val params = DeviceInfoUtil.referrerParams

            try {
                val androidId = Settings.System.getString(app.contentResolver, StringDecoder.decode("", ""))
                // Each value is stored as a string, and missing values become empty.
                params[StringDecoder.decode("", "")] = androidId ?: ""

                params[StringDecoder.decode("", "")] = Build.BRAND ?: ""
                params[StringDecoder.decode("", "")] = Build.MODEL ?: ""
                params[StringDecoder.decode("", "")] = Build.VERSION.SDK_INT.toString()

                val packageName = app.packageName
                params[StringDecoder.decode("", "")] = packageName

                try {
                    val info = app.packageManager.getPackageInfo(packageName, 0)
                    params[StringDecoder.decode("", "")] = info.versionName ?: ""
                    params[StringDecoder.decode("", "")] = info.versionCode.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val vpnKey = StringDecoder.decode("", "")
                // True only when the active network reports a VPN transport. No network or any
                // error gives false, and the value is stored as "true" or "false".
                val vpnActive = try {
                    val manager = app.getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
                    val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                    networkCapabilities != null &&
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
                params[vpnKey] = vpnActive.toString()

                params[StringDecoder.decode("", "")] = Locale.getDefault().language ?: ""

                params[StringDecoder.decode("", "")] = DeviceInfoUtil.getScreenSize(app)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            var result: AdvertisingIdClient.Info? = null
            try {
                // A failed fetch leaves result null, so no ad ID, limit flag or callback is
                // produced.
                result = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val params2 = DeviceInfoUtil.referrerParams
            if (result != null) {
                try {
                    val aid = result.id
                    if (aid != null) {
                        val ok = result.isLimitAdTrackingEnabled

                        var isenabled = false
                        val cfg = Analytics.config
                        if (cfg != null && cfg.isEnabled()) {
                            isenabled = true
                        }

                        if (!isenabled) {
                            Log.e(StringDecoder.decode("", ""), aid)
                        }

                        params2[StringDecoder.decode("", "")] = aid
                        val limitKey = StringDecoder.decode("", "")
                        // The limit-ad-tracking flag chooses between two decoded values for the
                        // same key.
                        if (ok) {
                            params2[limitKey] = StringDecoder.decode("", "")
                        } else {
                            params2[limitKey] = StringDecoder.decode("", "")
                        }

                        // Fires only if buildParamsJson has already run. Otherwise the next build
                        // picks up the ad ID without any notification.
                        if (DeviceInfoUtil.initialized) {
                            DeviceInfoUtil.onInitReady?.invoke()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
