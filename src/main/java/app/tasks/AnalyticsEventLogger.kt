/*
 * Reports failed OkHttp calls as Firebase "Error" events and formats nanosecond durations for log
 * lines. Both callbacks build the same "postProToken error" description and look up the shared
 * context from LogContextHolder. They send nothing, not even the debug line, when that context is
 * null. The description goes into a "Content" parameter cut to its first 100 characters.
 * formatNanos is static, and BackgroundTask uses it when timing scheduled tasks.
 */
package app.tasks

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import logging.LogContextHolder
import okhttp3.Callback
import okhttp3.Call
import okhttp3.Response

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.IOException

class AnalyticsEventLogger :
    Callback {
    companion object {
    @JvmStatic
    fun formatNanos(nanos: Long): String {
        // Picks the unit that keeps the rounded value below 1000 and rounds half away from zero.
        // For example, 1_500_000 gives (1_500_000 + 500_000) / 1_000_000 = 2 ms, 999_499 stays at
        // 999 µs, and 999_500 becomes 1 ms. Negative inputs subtract the half unit instead, so
        // -1_500_000 gives -2 ms.
        val str = when {
            nanos <= -999500000L -> "${(nanos - 500000000) / 1000000000} s "
            nanos <= -999500L -> "${(nanos - 500000) / 1000000} ms"
            nanos <= 0L -> "${(nanos - 500) / 1000} \u00b5s"
            nanos < 999500L -> "${(nanos + 500) / 1000} \u00b5s"
            nanos < 999500000L -> "${(nanos + 500000) / 1000000} ms"
            else -> "${(nanos + 500000000) / 1000000000} s "
        }
        // Seconds carry a trailing space so every unit is two characters wide, and %6s pads on the
        // left to six characters so values line up, for example "  2 ms".
        return String.format("%6s", str)
    }

    }

    fun shouldRecycle(context: Context?, bitmap: Bitmap?, arg4: Float): Boolean {
        return false
    }

    fun release() {}
    override fun onFailure(call: Call, e: IOException) {
        val u = LogContextHolder.instance?.context

        val description = "postProToken error: " + e.message
        u?.let {
            Log.d("FbAnalyticsUtils", "ErrorEvent/$description")
            if (!TextUtils.isEmpty(description)) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(it)
                val bundle = Bundle()
                // A 130-character description keeps only its first 100 characters.
                if (description.length > 100) {
                    bundle.putString(
                        "Content", description.substring(0, 100)
                    )
                } else {
                    bundle.putString("Content", description)
                }
                mFirebaseAnalytics.logEvent(
                    "Error", bundle
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            val u = LogContextHolder.instance?.context
            // string() reads the whole body, so it can be called only once per response, and a
            // null body shows up as the text "null".
            val description = "postProToken error: ${response.body?.string()}"
            u?.let {
                Log.d("FbAnalyticsUtils", "ErrorEvent/$description")
                if (!TextUtils.isEmpty(description)) {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(it)
                    val bundle = Bundle()
                    if (description.length > 100) {
                        bundle.putString(
                            "Content", description.substring(0, 100)
                        )
                    } else {
                        bundle.putString("Content", description)
                    }
                    mFirebaseAnalytics.logEvent(
                        "Error", bundle
                    )
                }
            }
        }
        // The response is closed for successful and failed calls alike, after any body has been
        // read.
        response.close()
    }

    fun onBitmapChanged(arg: Bitmap?, arg2: Bitmap) {}
}
