/*
 * Runs the paywall activity under Robolectric twice: once with billing reporting no plans, and
 * once with a purchase fed straight into the buy callback. The second test builds a ProductDetails
 * from JSON through its private constructor, maps it with ProductDataMapper, and passes a Purchase
 * to PurchaseManager.BuyCallback.onPurchased as a successful buy. It then polls the
 * HttpInterceptor log until the subscription token request is answered with 403. Only after that
 * does it check the pro flag, the finishing paywall and the start of Home, so the asserts see the
 * state left by the whole report.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.os.Looper
import android.view.View
import app.billing2.ProductDataMapper
import app.data.AppPrefs
import billing.PurchaseManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
class ProActivityTest {
    /**
     * The server is started before each test and stopped after it.
     */
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    // Billing has no plans here: the paywall says so, offers a retry and can't buy.
    @Test
    fun thePaywallShowsBillingsAnswerWithoutPlans() {
        val activity = Robolectric.buildActivity(ProActivity::class.java).setup().get()
        // Idling lets billing's answer be posted back to the main thread before the asserts run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.vb.statusText.visibility)
        assertEquals(activity.getString(R.string.pro_retry_paywall), activity.vb.statusText.text.toString())
        // With no product the buy button stays disabled.
        assertFalse(activity.vb.buyButton.isEnabled)
        // Tapping the status text retries; billing still has no plans, so after idling the text is
        // still shown and the activity stays open.
        activity.vb.statusText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.vb.statusText.visibility)
        assertFalse(activity.isFinishing)
    }

    // A purchase billing reports for the paywall (handed in where billing answers a buy) is recorded, the
    // paywall closes to Home, and the purchase is reported to the subscription server stand-in, which refuses it.
    @Test
    fun aPurchaseIsRecordedAndReportedAndTheServerRefusesIt() {
        val activity = Robolectric.buildActivity(ProActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The Meta SDK the report reads from, started as its init provider starts it on a phone.
        FacebookSdk.setApplicationId("1")
        FacebookSdk.setClientToken("1")
        FacebookSdk.sdkInitialize(activity.application)
        // The same id goes into both the purchase JSON and the callback, so the purchase matches
        // the product being bought.
        val productId = PurchaseManager.productIds[0]
        // ProductDetails has no public constructor, so reflection reaches the one that takes the
        // JSON string. That JSON holds one monthly base plan with one pricing phase of 6990000
        // micros, which is 6.99.
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"pro_monthly","type":"subs","title":"Pro","name":"Pro","subscriptionOfferDetails":[{"basePlanId":"monthly","offerIdToken":"offer","pricingPhases":[{"priceAmountMicros":6990000,"priceCurrencyCode":"USD","formattedPrice":"$6.99","billingPeriod":"P1M","recurrenceMode":1}],"offerTags":["monthly"]}]}""")
        // Mapped for the monthly plan; the non-null assertion fails the test if the mapper returns
        // null.
        val product = ProductDataMapper.toProductData(details, "monthly")!!
        val purchase = Purchase("""{"orderId":"GPA.1","packageName":"${activity.packageName}","productIds":["$productId"],"purchaseTime":1,"purchaseState":0,"purchaseToken":"tok"}""", "sig")
        PurchaseManager.BuyCallback(productId, product, WeakReference(activity)).onPurchased(BillingClient.BillingResponseCode.OK, listOf(purchase))
        // A refusal shows up as an HttpInterceptor log line ending in the token endpoint and 403.
        fun refused() = ShadowLog.getLogsForTag("HttpInterceptor").any { it.msg.endsWith("/sub/v2/subscription/token/ -> 403") }
        // Polls for up to 15 seconds, idling the main looper between 50 ms sleeps.
        val end = System.currentTimeMillis() + 15_000
        while (!refused() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(refused())
        // The purchase is recorded as pro even though the server refused the report.
        assertTrue(AppPrefs.isPro())
        assertTrue(activity.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
