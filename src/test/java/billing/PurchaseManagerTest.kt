package billing

import android.os.Looper
import app.billing2.ProductData
import app.data.AppPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
class PurchaseManagerTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppPrefs.appContext = app
        LocalServer.start()
        // As on a phone: installed from Play, and the Meta SDK started by its init provider with an app id.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        FacebookSdk.setApplicationId("1")
        FacebookSdk.setClientToken("1")
        FacebookSdk.sdkInitialize(app)
    }

    @After
    fun tearDown() = LocalServer.stop()

    // Play billing has no service here: a restore query is answered with billing's error and no purchases.
    @Test
    fun restoreWithNothingToRestoreAnswersBillingsError() {
        var code: Int? = null
        var purchases: ArrayList<Purchase?>? = arrayListOf()
        val listener = object : PurchasesListener {
            override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchases0: ArrayList<Purchase?>?) {
                code = responseCode
                purchases = purchases0
            }
        }
        PurchaseManager.queryPurchases(listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingClient.BillingResponseCode.ERROR, code)
        assertNull(purchases)
        assertTrue(!AppPrefs.isPro())
    }

    // A purchase that billing reports (handed in here) is recorded and reported to the subscription
    // server stand-in, which refuses it.
    @Test
    fun aReportedPurchaseIsRecordedAndTheServerRefusesIt() {
        val productId = PurchaseManager.getCachedProduct(0)?.details?.productId ?: ""
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"pro_plan","type":"subs","title":"Pro","name":"Pro","subscriptionOfferDetails":[{"basePlanId":"monthly","offerIdToken":"token","pricingPhases":[{"priceAmountMicros":6990000,"priceCurrencyCode":"USD","formattedPrice":"$6.99","billingPeriod":"P1M","recurrenceMode":1}],"offerTags":[]}]}""")
        val product = ProductData(details, "monthly", "", "monthly", "", 0, "", 0, "", "$6.99", 6990000, "P1M", "USD", "token")
        val purchase = Purchase("""{"orderId":"GPA.1","packageName":"x","productIds":["$productId"],"purchaseTime":1,"purchaseState":0,"purchaseToken":"tok"}""", "sig")
        var told: Boolean? = null
        PurchaseManager.dispatchPurchaseResult(BillingClient.BillingResponseCode.OK, listOf(purchase), productId, product,
            object : VideoShopViewModelBase {
                override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchase: Purchase?) { told = success }
            })
        assertEquals(true, told)
        assertTrue(AppPrefs.isPro())
        val deadline = System.currentTimeMillis() + 10_000
        fun refused() = ShadowLog.getLogsForTag("IapFbUtils").any { it.msg.contains("403") || it.msg.contains("refused") }
        while (!refused() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(ShadowLog.getLogs().joinToString("\n") { it.tag + ": " + it.msg }.takeLast(3000), refused())
    }
}
