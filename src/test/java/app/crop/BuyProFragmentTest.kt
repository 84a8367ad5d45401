package app.crop

import android.os.Looper
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.billing.BillingLogger
import app.billing.SkuDetailsListener
import app.billing.SkuQueryHolder
import app.billing.SkuQueryRequest
import app.data.AppPrefs
import app.tasks.StringDecoder
import app.viewmodel.AiVideoViewModel
import app.viewmodel.BuyPurchaseJob
import billing.PurchaseManager
import billing.ShadowBillingClientBuilder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import server.LocalServer

@RunWith(RobolectricTestRunner::class)
class BuyProFragmentTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    // The credit purchase BuyProFragment starts: billing lists the credit pack (handed in where billing answers
    // the product query), but completes no purchase here, so no credits are added and the loading ends.
    @Test
    fun creditsComeOnlyFromAPurchaseBillingCompletes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[AiVideoViewModel::class.java]
        val details = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"ai_videos_5","type":"inapp","title":"5 videos","name":"5 videos","oneTimePurchaseOfferDetails":{"priceAmountMicros":9990000,"priceCurrencyCode":"USD","formattedPrice":"$9.99"}}""")
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        SkuDetailsListener(SkuQueryHolder(activity, BillingLogger(), SkuQueryRequest(null, PurchaseManager.productIds, "")))
            .onSkuDetailsResponse(ok, arrayListOf(details))
        assertTrue(PurchaseManager.productCache.containsKey("ai_videos_5"))
        val job = viewModel.viewModelScope.launch {
            BuyPurchaseJob("ai_videos_5", viewModel, System.currentTimeMillis(), WeakReference(activity)).run()
        }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(job.isCompleted)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, viewModel.loading.value)
        assertNull(viewModel.errorCode.value)
        assertEquals(0, AppPrefs.getAiVideoTimes())
        // The job did ask billing to buy the listed pack: billing answered it has no service here.
        assertTrue(ShadowLog.getLogsForTag("BillingManager").any { it.msg.startsWith("init error") })
    }

    // The create screen's start finds a credit purchase billing has not consumed yet: it consumes it and adds its
    // credits as the buy and restore paths do. Those keep the count, product and token under hidden keys that are
    // one key here, so the token, written last, is what stays.
    @Test
    @Config(shadows = [ShadowBillingClientBuilder::class])
    fun aCreditPurchaseLeftUnconsumedGivesItsCreditsAtStart() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ShadowBillingClientBuilder.purchases += Purchase("""{"orderId":"GPA.2","packageName":"${activity.packageName}","productIds":["${PurchaseManager.productIds[0]}"],"purchaseTime":1,"purchaseState":0,"purchaseToken":"tok5"}""", "sig")
        ViewModelProvider(activity)[AiVideoViewModel::class.java].initAiVideoEvents()
        val key = stringPreferencesKey(StringDecoder.decode("", ""))
        val end = System.currentTimeMillis() + 10_000
        while (AppPrefs.getOrNull(key) == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("tok5", AppPrefs.getOrNull(key))
    }
}
