/*
 * Checks the restore path when Play billing has nothing to answer with.
 * PurchaseManager.queryPurchases is called with a listener that records the response code and the
 * purchase list. The test then expects billing's ERROR code, a null list and no Pro status. setUp
 * points AppPrefs at the application and starts the local server before faking the install source
 * and initialising the Facebook SDK.
 */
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
        // Starts as an empty list rather than null, so assertNull below proves the listener
        // actually ran and replaced it.
        var purchases: ArrayList<Purchase?>? = arrayListOf()
        val listener = object : PurchasesListener {
            override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchases0: ArrayList<Purchase?>?) {
                code = responseCode
                purchases = purchases0
            }
        }
        PurchaseManager.queryPurchases(listener)
        // The result arrives through the main looper, so the looper must be idled before code and
        // purchases are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingClient.BillingResponseCode.ERROR, code)
        assertNull(purchases)
        assertTrue(!AppPrefs.isPro())
    }
}
