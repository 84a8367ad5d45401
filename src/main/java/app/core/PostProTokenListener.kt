/*
 * Once the id task completes, posts the purchase token, the id and the user value to the
 * subscription server's token endpoint. If the task failed, it records an Error event in Firebase
 * Analytics instead. The request is enqueued, so onComplete returns before the server answers and
 * AnalyticsEventLogger handles the reply.
 */
package app.core

import app.data.AppPaths
import android.os.Bundle
import android.text.TextUtils
import app.media.Logger2
import config.PreferencesProvider
import app.tasks.AnalyticsEventLogger
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import okhttp3.FormBody
import okhttp3.Request

class PostProTokenListener(private val purchase: Purchase, private val userValue: Float, private val eventName: String) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val id = task.result as String
            val purchaseToken = purchase.purchaseToken
            val httpClient = IapFbUtils.createHttpClient()
            val requestBuilder = Request.Builder()

            val subUrl = PreferencesProvider.getString(App.context, "server_sub_url", AppPaths.subscriptionUrl()).orEmpty()
            // A stored empty URL falls back to AppPaths.subscriptionUrl(), and the path below is
            // appended with no separator.
            val finalUrl = if (!TextUtils.isEmpty(subUrl)) subUrl else AppPaths.subscriptionUrl()

            requestBuilder.url("${finalUrl}subscription/token/")

            val formBodyBuilder = FormBody.Builder()
            formBodyBuilder.add("packageName", App.packageName)
            formBodyBuilder.add("UserToken", purchaseToken)
            formBodyBuilder.add("appInstanceId", id)
            // Sent as the Float's string form, e.g. 4.99f becomes "4.99".
            formBodyBuilder.add("userValue", userValue.toString())
            val formBody = formBodyBuilder.build()

            requestBuilder.method("POST", formBody)
            val request = requestBuilder.build()

            httpClient.newCall(request).enqueue(AnalyticsEventLogger())
        } else {
            val message = "postProToken error: get appInstanceId failed"
            val context = App.context
            // Without a context nothing is logged, either to Logger2 or to analytics.
            if (context != null) {
                Logger2.log("FbAnalyticsUtils", "ErrorEvent/$message")
                if (!TextUtils.isEmpty(message)) {
                    val analytics = FirebaseAnalytics.getInstance(context)
                    val bundle = Bundle()
                    bundle.putString("Content", message)
                    analytics.logEvent("Error", bundle)
                }
            }
        }
    }
}
