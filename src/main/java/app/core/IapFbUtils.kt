/*
 * Groups the billing helpers used after a purchase: building HTTP clients and posting form data,
 * routing a purchase to the right analytics path, naming billing response codes, and converting
 * prices to USD from stored rates. handlePurchase picks one of three paths by the product's offer
 * token and trial length, and only the last path calls the subscription server. That path reads
 * the server's base URL from preferences and falls back to AppPaths when the stored value is
 * empty.
 */
package app.core

import app.data.AppPaths
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import app.analytics.AnalyticsHelper
import app.billing2.ProductData
import app.callbacks.CallbackAdapter
import app.media.Logger2
import config.PreferencesProvider
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

@SuppressLint("LongLogTag")
object IapFbUtils {

    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Builds a fresh client on every call, with 30 second connect, read and write timeouts and
     * HttpInterceptor on each request.
     */
    fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30L, TimeUnit.SECONDS)
        builder.readTimeout(30L, TimeUnit.SECONDS)
        builder.writeTimeout(30L, TimeUnit.SECONDS)
        builder.addInterceptor(HttpInterceptor())
        return builder.build()
    }

    @Throws(IOException::class)
    fun postData(url: String, body: String): String {
        val httpClient = createHttpClient()
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)

        val requestBody = body.toRequestBody("application/x-www-form-urlencoded".toMediaType())
        requestBuilder.method("POST", requestBody)
        val request = requestBuilder.build()

        httpClient.newCall(request).execute().use { response ->
            val responseBody = response.body?.string() ?: ""
            Logger2.log("IapFbUtils", "postData: $responseBody")
            return responseBody
        }
    }

    /**
     * The amount is labelled USD whatever the purchase's own currency is, and the purchase is then
     * also reported through MetaEventLogger.
     */
    fun logProEvent(revenue: Double, purchase: Purchase, productData: ProductData) {
        val params = Bundle()
        params.putDouble("value", revenue)
        params.putString("currency", "USD")

        AnalyticsHelper.logEvent(App.context, "SUBSCRIPTION_TOTAL_3", params, true)
        MetaEventLogger.logPurchase(App.context, productData, purchase)
    }

    // 解析purchase并log event
    fun handlePurchase(revenue: Double, purchase: Purchase, productData: ProductData) {
        // Branch order matters: an empty offer token wins even when a free trial is set, and only
        // products with neither go to server verification.
        when {
            productData.offerToken == "" -> logProEvent(revenue, purchase, productData)

            productData.freeTrialDays > 0 -> {
                val basicPrice = productData.basicBillingPeriod
                // The trial job runs in a new IO scope, so this call returns before the job
                // finishes, while the purchase is reported right away below.
                CoroutineScope(Dispatchers.IO).launch { IapTrailEventJob(purchase, revenue.toFloat(), basicPrice, null).invokeSuspend(Unit) }
                MetaEventLogger.logPurchase(App.context, productData, purchase)
            }
            else -> {
                val purchaseToken = purchase.purchaseToken

                PurchaseVerifyCallback(revenue, purchase, productData).let {
                    val httpClient = createHttpClient()
                    val requestBuilder = Request.Builder()

                    val subUrl = PreferencesProvider.getString(App.context, "server_sub_url", AppPaths.subscriptionUrl()).orEmpty()
                    val finalUrl = if (!TextUtils.isEmpty(subUrl)) {
                        subUrl
                    } else {
                        AppPaths.subscriptionUrl()
                    }
                    // The path is appended with no separator, so the base URL needs its trailing
                    // slash.
                    val url = "${finalUrl}subscription/query/"
                    requestBuilder.url(url)

                    val formBodyBuilder = FormBody.Builder()
                    formBodyBuilder.add("account", "sampleaccount")
                    formBodyBuilder.add("packageName", App.packageName)
                    formBodyBuilder.add("purchaseToken", purchaseToken)
                    val formBody = formBodyBuilder.build()

                    requestBuilder.method("POST", formBody)
                    val request = requestBuilder.build()

                    val call = httpClient.newCall(request)
                    // The reply is handled asynchronously by CallbackAdapter wrapping the
                    // PurchaseVerifyCallback built above.
                    call.enqueue(CallbackAdapter(1, it))
                }
            }
        }
    }

    // The name of a billing response code, for the log.
    fun describeCode(code: Int): String = when (code) {
        com.android.billingclient.api.BillingClient.BillingResponseCode.OK -> "OK"
        com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        com.android.billingclient.api.BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        com.android.billingclient.api.BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        com.android.billingclient.api.BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        else -> "ERROR($code)"
    }

    // Logs once which purchase this install holds, so analytics can map it to the user.
    fun sendMappingEvent(context: android.content.Context, purchase: Purchase) {
        // Only the first product id is sent, and a missing product or order id goes out as an
        // empty string rather than being left out.
        val params = Bundle()
        params.putString("product", purchase.products.firstOrNull().orEmpty())
        params.putString("orderId", purchase.orderId.orEmpty())
        AnalyticsHelper.logEvent(context, "BillingMapping", params, true)
    }

    // 将USD以外的币种价格转换为USD
    fun convertToUsd(sourcePrice: Double, currencyCode: String, callback: PurchaseRefundCallback) {
        // Rates are quoted against a base currency. When the base is the source currency, the
        // price is multiplied by the USD rate (base EUR, USD 1.1: 10 EUR gives 11). When the base
        // is USD, it is divided by the source rate (JPY 150: 1500 JPY gives 10). Otherwise it
        // crosses through the base, as price times USD rate divided by source rate.
        try {
            val currencyRate = PreferencesProvider.getString(key = "currency_rate", defValue = "")
            // With no stored rates the callback is not invoked at all.
            if (!currencyRate.isNullOrBlank()) {
                val currencyRateJson = JSONObject(currencyRate)
                val currencyRateBase = currencyRateJson.getString("base")
                when {
                    currencyRateBase == currencyCode -> {
                        val currencyRateUSD = currencyRateJson.getJSONObject("rates").getDouble("USD")
                        if (currencyRateUSD > 0) {
                            callback.invoke(sourcePrice * currencyRateUSD)
                        } else {
                            callback.invoke(0.0)
                        }
                    }

                    currencyRateBase == "USD" -> {
                        val currencyValue = currencyRateJson.getJSONObject("rates").getDouble(currencyCode)
                        if (currencyValue > 0) {
                            callback.invoke(sourcePrice / currencyValue)
                        } else {
                            callback.invoke(0.0)
                        }
                    }

                    else -> {
                        val rates = currencyRateJson.getJSONObject("rates")
                        val currencyRateUSD = rates.getDouble("USD")
                        val currencyValue = rates.getDouble(currencyCode)
                        if (currencyRateUSD > 0 && currencyValue > 0) {
                            callback.invoke((sourcePrice * currencyRateUSD) / currencyValue)
                        } else {
                            callback.invoke(0.0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing key or malformed JSON ends here and reports 0.0, the same value given for
            // a non-positive rate.
            callback.invoke(0.0)
        }
    }
}
