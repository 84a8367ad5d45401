/*
 * Reports a purchase in two stages. The first builds the purchase parameters through
 * PurchaseUtils, encrypts and encodes them, posts them to the subscription server's v2 token
 * endpoint, and decrypts the reply unless it is plain JSON. The second reuses those parameters to
 * post an attribution form to the meta URL. Both stages block on network calls, so the function
 * must run off the main thread, and each stage catches its own errors, so a failure is only
 * logged.
 */
package app.core

import app.data.AppPaths
import android.content.Context
import android.text.TextUtils
import app.billing2.ProductData
import app.crypto.ResponseDecryptor
import app.media.Logger2
import config.PreferencesProvider
import com.android.billingclient.api.Purchase
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

@Suppress("KotlinConstantConditions")
// 发送iap统计事件
suspend fun sendIapEventCoroutine(sendCount: Int, context: Context, purchase: Purchase, subscriptionData: ProductData) {
    var data: JSONObject? = null
    try {
        // data is set before encryption and posting, so a failure in either still lets the second
        // stage run; only a failure to build the parameters stops both.
        data = PurchaseUtils.buildPurchaseParams(context, "SUBSCRIPTION_TOTAL_5", subscriptionData, purchase) ?: throw RuntimeException("retrofit request data some value error")
        val encryptData = PurchaseUtils.encryptAndEncode(context, data.toString())
        val requestData = PurchaseUtils.buildQueryString(context, sendCount, encryptData)

        val responseData = IapFbUtils.postData(url = PreferencesProvider.getString(App.context, "server_sub_url", AppPaths.subscriptionUrl()).orEmpty()
            .let { if (!TextUtils.isEmpty(it)) it else AppPaths.subscriptionUrl() } + "v2/subscription/token/", requestData)

        // A reply starting with { is taken as plain JSON; anything else is decrypted, and if
        // decryption throws, the raw reply is kept for the log.
        val decryptResponseData = if (!responseData.startsWith("{")) {
            try {
                ResponseDecryptor.decrypt(context, responseData)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.log("IapServerLog", "decryptResponseData exception ${e.message}")
                responseData
            }
        } else {
            Logger2.log("IapServerLog", "decryptResponseData json")
            responseData
        }

        // The full request and reply are logged only when sendCount is not 1, the same calls
        // flagged isTest below.
        if (sendCount != 1) {
            Logger2.log("IapServerLog", "****************************************** Iap Server Log Begin ****************************************************")
            Logger2.log("IapServerLog", "data: $data")
            Logger2.log("IapServerLog", "encryptData: $encryptData")
            Logger2.log("IapServerLog", "requestData: $requestData")
            Logger2.log("IapServerLog", "responseData: $responseData")
            Logger2.log("IapServerLog", "decryptResponseData: $decryptResponseData")
            Logger2.log("IapServerLog", "****************************************** Iap Server Log End *******************************************************")
        }

    } catch (t: Throwable) {
        Logger2.log("IapServerLog", "sendIapEvent error ${t.message}")
    }

    if (data == null) {
        Logger2.log("IapServerLog", "sendIapEvent data is null")
        return
    }

    try {
        val formBodyBuilder = FormBody.Builder()
        formBodyBuilder.add("pkg", App.packageName)
        formBodyBuilder.add("isTest", (sendCount != 1).toString())
        formBodyBuilder.add("eventTime", System.currentTimeMillis().toString())
        // getString and getBoolean throw if their key is missing from data, which skips the send
        // through the catch at the end.
        formBodyBuilder.add("madid", data.getString("g_ad_id"))
        formBodyBuilder.add("anonId", data.getString("fb_anon_id") ?: return)
        formBodyBuilder.add(
            "amount",
            subscriptionData.details.subscriptionOfferDetails?.get(0)!!.pricingPhases.let { pricingPhases ->
                var priceAmountMicros: Long? = null
                for (pricingPhase in pricingPhases.pricingPhaseList) {
                    if (priceAmountMicros == null || pricingPhase.priceAmountMicros < priceAmountMicros) {
                        priceAmountMicros = pricingPhase.priceAmountMicros
                    }
                }
                priceAmountMicros
            }.toString()
        )
        formBodyBuilder.add("currency", subscriptionData.priceCurrencyCode)
        formBodyBuilder.add("campaignIds", data.getString("fb_campaign_ids") ?: return)
        formBodyBuilder.add("extinfo", data.getString("fb_extinfo") ?: return)
        formBodyBuilder.add("applicationTrackingEnabled", data.getBoolean("application_tracking_enabled").toString())
        formBodyBuilder.add("advertiserTrackingEnabled", data.getBoolean("advertiser_tracking_enabled").toString())
        val formBody = formBodyBuilder.build()

        // This client sets only a 30 second connect timeout and has no HttpInterceptor, unlike
        // IapFbUtils.createHttpClient().
        val httpClient = OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).build()
        val requestBuilder = Request.Builder()

        val metaUrl = PreferencesProvider.getString(App.context, "server_meta_url", AppPaths.payMetaUrl()).orEmpty()
        val finalMetaUrl = if (!TextUtils.isEmpty(metaUrl)) {
            metaUrl
        } else {
            AppPaths.payMetaUrl()
        }
        requestBuilder.url(finalMetaUrl)
        requestBuilder.method("POST", formBody)
        val request = requestBuilder.build()

        val call = httpClient.newCall(request)
        call.execute().use { response ->
            if (response.isSuccessful) {
                val responseBody = response.body
                Logger2.log("IapServerLog", "sendIapEvent meta Response: ${responseBody?.string()}")
            } else {
                Logger2.log("IapServerLog", "sendIapEvent meta Failed: ${response.message}")
            }
        }
    } catch (t: Throwable) {
        Logger2.log("IapServerLog", "sendIapEvent meta error ${t.message}")
    }
}
