package app.tasks

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

// Logs the subscription server's reply to a posted purchase token.
class AnalyticsEventLogger : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.w("FbAnalyticsUtils", "postProToken failed: ${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { Log.d("FbAnalyticsUtils", "postProToken ${it.code}: ${it.body?.string()}") }
    }
}
