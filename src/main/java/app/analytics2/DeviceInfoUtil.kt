/*
 * Gathers device and attribution values into one ordered string map and turns that map into JSON.
 * setReferrer and the collection thread in ReferrerManager fill referrerParams. buildParamsJson
 * adds the computed referrer source last and marks the map as built, which lets the later
 * advertising-ID step fire onInitReady. The other helpers read build, display, SIM and locale
 * data, and return false or an empty string instead of throwing.
 */
package app.analytics2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import app.tasks.StringDecoder
import androidx.core.os.ConfigurationCompat
import org.json.JSONObject
import java.util.Locale

object DeviceInfoUtil {

    /**
     * Insertion-ordered, so keys keep the order in which they were first written, and rewriting a
     * key replaces its value in place.
     */
    val referrerParams: LinkedHashMap<String, String> = linkedMapOf()

    /**
     * Set by buildParamsJson. ReferrerManager.collectDeviceInfo calls onInitReady only if this is
     * already true when the advertising ID arrives. If the ID arrives before the first build, that
     * step never calls the callback.
     */
    var initialized = false
    var onInitReady: (() -> Unit)? = null

    /**
     * The install referrer is always stored. The meta referrer is stored only when non-empty, so
     * an empty one leaves any earlier value under its key untouched.
     */
    fun setReferrer(ref: String, metaReferrer: String) {
        referrerParams[StringDecoder.decode("", "")] = ref
        if (metaReferrer.isNotEmpty()) {
            referrerParams[StringDecoder.decode("", "")] = metaReferrer
        }
    }

    fun buildParamsJson(): String {
        // Flagging before serializing means an advertising ID that lands afterwards triggers
        // onInitReady.
        initialized = true
        referrerParams[StringDecoder.decode("", "")] = ReferrerManager.referrerSource.toString()
        // JSONObject copies the entries present now, so values added later need another call.
        return JSONObject(referrerParams as Map<*, *>).toString()
    }

    /**
     * True when any one of five build-property checks matches, with the brand and device prefixes
     * counting only together. Any exception while reading Build fields yields false.
     */
    fun isEmulator(): Boolean {
        return try {
            val hardware = Build.HARDWARE.trim()
            when {
                hardware == StringDecoder.decode("", "") -> true
                Build.MODEL.contains(StringDecoder.decode("", "")) -> true
                Build.MANUFACTURER.contains(StringDecoder.decode("", "")) -> true
                Build.BRAND.startsWith(StringDecoder.decode("", "")) &&
                    Build.DEVICE.startsWith(StringDecoder.decode("", "")) -> true
                StringDecoder.decode("", "") == Build.PRODUCT -> true
                else -> false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns width and height in pixels joined by an asterisk; for example, a 1080 by 2340
     * display gives "1080*2340". Returns empty when no WindowManager is returned or the lookup
     * throws.
     */
    fun getScreenSize(context: Context): String {
        try {
            val windowManager = context.getSystemService(StringDecoder.decode("", "")) as WindowManager?
            if (windowManager != null) {
                val displayMetrics = DisplayMetrics()
                val display = windowManager.defaultDisplay
                display.getMetrics(displayMetrics)
                return displayMetrics.widthPixels.toString() + "*" + displayMetrics.heightPixels
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    fun getSimCountry(context: Context): String {
        try {
            // The non-null cast throws if no service comes back, and the catch below turns that,
            // like any other failure, into an empty string.
            val telephonyManager = context.getSystemService(StringDecoder.decode("", "")) as TelephonyManager
            val simCountryIso = telephonyManager.simCountryIso
            if (!TextUtils.isEmpty(simCountryIso)) {
                return simCountryIso
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Upper-case country code: the given code, else the SIM country,
     * else the first system locale, else the default locale.
     */
    fun resolveCountry(context: MyApp, countryCode: String?): String {
        var countryCode2: String = countryCode ?: ""

        // Example: a null code with SIM "us" gives "US"; a null code with no SIM and a first
        // system locale of en-GB gives "GB".
        if (TextUtils.isEmpty(countryCode2)) {
            countryCode2 = getSimCountry(context)

            if (TextUtils.isEmpty(countryCode2)) {
                try {
                    // The unwrapped object is cast to the platform LocaleList. Any failure there
                    // lands in the catch and falls through to the default locale.
                    val locales: LocaleList =
                        ConfigurationCompat.getLocales(Resources.getSystem().configuration).unwrap() as LocaleList
                    StringDecoder.decode("", "")

                    // Cleared first so that a locale without a country leaves it empty and the
                    // default-locale step still runs.
                    countryCode2 = ""

                    if (locales.size() > 0) {
                        val locale = locales.get(0)
                        val country = locale?.country
                        if (!TextUtils.isEmpty(country) && country != null) {
                            countryCode2 = country
                        }
                    }
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                    countryCode2 = ""
                }

                if (TextUtils.isEmpty(countryCode2)) {
                    val country = Locale.getDefault().country
                    countryCode2 = if (!TextUtils.isEmpty(country)) country else ""
                }
            }
        }

        if (!TextUtils.isEmpty(countryCode2)) {
            // Uppercasing uses the default locale, so the result follows that locale's case rules.
            countryCode2 = countryCode2.uppercase(Locale.getDefault())
        }

        return countryCode2
    }
}
