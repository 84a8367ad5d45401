/*
 * Prepares purchase reports for a backend. buildPurchaseParams assembles a JSON object from a Play
 * Billing purchase, its product data, and device, locale, advertising and attribution identifiers.
 * encryptAndEncode AES-CBC-encrypts a string with a key and IV cut from a value derived from the
 * app's signing signature, then Base64- and URL-encodes the result. buildQueryString places such
 * encoded data in a query string together with the mode type, package name and version name.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.adid.AdIdHelper
import app.analytics.Analytics
import app.anon.AnonIdProvider
import app.attribution.AdvertiserTracking
import app.attribution.ExtInfoUtils
import app.billing2.ProductData
import app.campaign.AttributionIds
import app.data.AppPrefs
import app.keys.KeyUtils
import config.PreferencesProvider
import androidx.core.os.ConfigurationCompat
import security.SignatureVerifier
import app.tasks.LogHelper
import app.tasks.StringDecoder
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

object PurchaseUtils {

    /**
     * encodedData is inserted unchanged, so it must already be URL-encoded, as encryptAndEncode's
     * result is. A missing package record or a null versionName leaves version empty.
     */
    fun buildQueryString(context: Context, modetype: Int, encodedData: String): String {
        val pkg = context.packageName
        var version = ""
        try {
            version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return "modetype=$modetype&data=$encodedData&pkg=$pkg&version=$version"
    }

    fun encryptAndEncode(context: Context, purchaseDataJson: String): String {
        val signature = SignatureVerifier.getSignature(context)
        val hexKey = KeyUtils.derive(signature)

        // The first 16 characters of the derived string form the key and the remainder forms the
        // IV, each used as UTF-8 bytes. substring throws here, outside the try, if the string is
        // shorter than 16 characters. AES-CBC accepts only a 16-byte IV, so any other remainder
        // length fails in init.
        val key = hexKey.substring(0, 16)
        val iv = hexKey.substring(16) // actually IV

        var encrypted = ""
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES"),
                IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
            )
            val cipherText = cipher.doFinal(purchaseDataJson.toByteArray(StandardCharsets.UTF_8))
            encrypted = Base64.encodeToString(cipherText, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogHelper.getInstance().logError(e)
        }

        // URL-encoding is needed because Base64 output can contain +, / and =, which are special
        // in a query string.
        return java.net.URLEncoder.encode(encrypted, "UTF-8")
    }

    /**
     * Builds the JSON payload sent to the backend about a purchase.
     * Returns null if the purchase has no product id.
     */
    suspend fun buildPurchaseParams(
        context: Context,
        type: String,
        productData: ProductData,
        purchase: Purchase
    ): JSONObject? {
        // Only the first SKU is reported, and a purchase with none returns null before any other
        // work.
        val productId = purchase.skus.firstOrNull() ?: return null

        // Fetch Firebase Analytics instance ID (awaits task completion)
        val appInstanceId = suspendCoroutine<String?> { cont -> // suspendCoroutine 不會中途被取消
            FirebaseAnalytics.getInstance(context).appInstanceId
                .addOnCompleteListener { cont.resume(it.result) }
        }

        val json = JSONObject()
        json.put("packageName", purchase.packageName)
        json.put("productType", productData.details.productType)
        json.put("subscriptionId", productId)
        json.put("token", purchase.purchaseToken)
        json.put("orderId", purchase.orderId)
        json.put("appInstanceId", appInstanceId)

        json.put("value", productData.basicPriceAmountMicros)
        json.put("currency", productData.priceCurrencyCode)
        json.put("period", productData.basicBillingPeriod)
        // isFree is 1 whenever freeTrialDays is positive and 0 otherwise.
        json.put("isFree", if (productData.freeTrialDays > 0) 1 else 0)
        json.put("type", type)

        // Country detection (saved value → SIM → system locale → default locale)
        var country: String? = PreferencesProvider.getString("ad_country_code", "")
        // Null and empty are both normalised to empty so each stage can test with
        // TextUtils.isEmpty. The first non-empty source wins, and the log line names which one it
        // was.
        if (TextUtils.isEmpty(country)) {
            country = ""
        }
        if (!TextUtils.isEmpty(country)) {
            Log.e("country_code", "$country, firebase")
        } else {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                country = tm?.simCountryIso
                if (TextUtils.isEmpty(country)) country = ""
            } catch (e: Exception) {
                e.printStackTrace()
                country = ""
            }
            if (!TextUtils.isEmpty(country)) {
                Log.e("country_code", "$country, sim")
            } else {
                try {
                    val config = Resources.getSystem().configuration
                    val localeList = ConfigurationCompat.getLocales(config)
                    country = if (localeList.size() > 0) localeList[0]!!.country else ""
                    if (TextUtils.isEmpty(country)) country = ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    country = ""
                }
                if (!TextUtils.isEmpty(country)) {
                    Log.e("country_code", "$country, sysLocal")
                } else {
                    country = java.util.Locale.getDefault().country
                    if (TextUtils.isEmpty(country)) country = ""
                    Log.e("country_code", "$country, local")
                }
            }
        }
        // The chosen code is uppercased, so a lowercase SIM value such as "us" is sent as "US".
        json.put("country", if (TextUtils.isEmpty(country)) "" else country!!.uppercase(Locale.getDefault()))

        // A null advertising id is sent as an empty string, so the key is always present.
        val gAdId = AdIdHelper.get(context.applicationContext).advertisingId ?: ""
        json.put("g_ad_id", gAdId)

        // Reads the analytics user property stored under the key that StringDecoder.decode
        // returns; if it is absent, an empty tag is sent.
        val fbTag = Analytics.userProperties[StringDecoder.decode("", "")] as String?
        json.put("tag", fbTag ?: "")

        val campaign = AppPrefs.getStringOrDefault(AppPrefs.Keys.campaign, "")
        // campaign is added only when the stored value is non-blank.
        if (!campaign.isNullOrBlank()) {
            json.put("campaign", campaign)
        }

        json.put("fb_anon_id", AnonIdProvider.get(context))

        // fb_campaign_ids is added only when attribution ids exist and provide campaign ids.
        AttributionIds.get()?.let { ids ->
            val campaignIds = ids.campaignIds()
            if (campaignIds != null) {
                json.put("fb_campaign_ids", campaignIds)
            }
        }

        // extinfo
        val extInfoObj = JSONObject()
        ExtInfoUtils.populateExtInfo(extInfoObj, context)
        // getString throws JSONException if populateExtInfo did not set extinfo, and nothing here
        // catches it.
        json.put("fb_extinfo", extInfoObj.getString("extinfo"))

        // application tracking enabled unless event and data usage is limited
        json.put(
            "application_tracking_enabled",
            if (FacebookSdk.getLimitEventAndDataUsage(context)) 0 else 1
        )

        // advertiser tracking enabled unless tracking is limited
        AdvertiserTracking.get(context)?.let { advertiserTracking ->
            json.put("advertiser_tracking_enabled", if (advertiserTracking.limitTracking) 0 else 1)
        }

        return json
    }
}
