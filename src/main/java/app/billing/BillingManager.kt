/*
 * Keeps one shared BillingClient and queues requests until it is connected. Every public call goes
 * through connect, which runs the ready callback at once if the client is ready, or else queues it
 * with a failure callback and starts a single connection. When setup finishes, every queued ready
 * callback gets the client, or every failure callback gets the error message. Purchase results
 * return through onPurchasesUpdated to the single pending buy callback.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import billing.PurchaseManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

// One Play Billing connection for the app: connects on demand, then queries, buys and consumes.
class BillingManager private constructor() : PurchasesUpdatedListener {

    /**
     * onInitFailed means no connection could be made; onConsumeFailed gets the response code and
     * debug message; onConsumed does nothing unless overridden.
     */
    interface ConsumeCallback {
        fun onInitFailed(msg: String?)
        fun onConsumeFailed(msg: String?)
        fun onConsumed() {}
    }

    val logger = BillingLogger()
    private var client: BillingClient? = null
    private var connecting = false
    /**
     * Ready and failure callbacks waiting on the connection in progress; emptied each time setup
     * finishes.
     */
    private val waiting = ArrayList<Pair<(BillingClient) -> Unit, (String) -> Unit>>()
    /**
     * The callback of the latest launched buy; launching another buy replaces it.
     */
    private var pendingBuy: PurchaseManager.BuyCallback? = null

    private fun connect(context: Context, onReady: (BillingClient) -> Unit, onFailed: (String) -> Unit) {
        val current = client
        if (current != null && current.isReady) {
            onReady(current)
            return
        }
        // Queued before the connecting check, so a caller arriving mid-connection is served by the
        // setup already under way instead of starting another.
        waiting.add(onReady to onFailed)
        if (connecting) return
        connecting = true
        val created = BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // Stored before setup finishes, so later calls find a client that is not ready and queue
        // behind the same connection.
        client = created
        created.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                connecting = false
                // Copied and cleared first, so callbacks that call connect again start from an
                // empty queue.
                val calls = ArrayList(waiting)
                waiting.clear()
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    calls.forEach { it.first(created) }
                } else {
                    // Dropping the failed client makes the next request build and connect a fresh
                    // one.
                    client = null
                    created.endConnection()
                    val msg = "init error:${result.responseCode} # ${result.debugMessage}"
                    logger.log(context, msg)
                    calls.forEach { it.second(msg) }
                }
            }

            // The next request starts a new connection; anything still queued is served when that
            // setup finishes.
            override fun onBillingServiceDisconnected() {
                connecting = false
                client = null
            }
        })
    }

    fun buyFromClick(
        activity: Activity,
        productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>,
        callback: PurchaseManager.BuyCallback
    ) {
        // The buy callback is stored only once connected, just before the flow launches; a
        // connection failure goes to onInitFailed instead.
        connect(activity, { billingClient ->
            pendingBuy = callback
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
            val result = billingClient.launchBillingFlow(activity, params)
            // A flow that cannot start clears the pending callback, so a later purchase update is
            // not sent to it.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                pendingBuy = null
                callback.onPurchaseFailed("launchBillingFlow error:${result.responseCode} # ${result.debugMessage}")
            }
        }, { callback.onInitFailed(it) })
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        logger.log(null, "onPurchasesUpdated:${result.responseCode}")
        // Updates with no pending buy are only logged. The callback is cleared before it is
        // called, so it gets a single update with the raw response code and purchases.
        val callback = pendingBuy ?: return
        pendingBuy = null
        callback.onPurchased(result.responseCode, purchases)
    }

    fun consume(context: Context, purchase: Purchase, callback: ConsumeCallback, tag: String?) {
        connect(context, { billingClient ->
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // Consumption is keyed by the purchase token alone; tag only labels the log line.
            billingClient.consumeAsync(params) { result, _ ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    logger.log(context, "consume OK $tag")
                    callback.onConsumed()
                } else {
                    val msg = "consume error:${result.responseCode} # ${result.debugMessage}"
                    logger.log(context, msg)
                    callback.onConsumeFailed(msg)
                }
            }
        }, { callback.onInitFailed(it) })
    }

    fun queryByBuyClick(context: Context, callback: PurchaseManager.QueryCallback) {
        connect(context, { billingClient ->
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            billingClient.queryPurchasesAsync(
                params,
                PurchaseRestoreListener(PurchaseSession(context, logger, callback), ArrayList(), billingClient)
            )
        }, { callback.onInitFailed(it) })
    }

    fun querySkuDetails(context: Context, skuList: List<String>, productType: String?, request: SkuQueryRequest) {
        val listener = SkuDetailsListener(SkuQueryHolder(context, logger, request))
        // Blank and repeated ids are dropped, for example a, empty, a, b becomes a, b. If none
        // remain, ITEM_UNAVAILABLE is reported without connecting.
        val ids = skuList.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) {
            val result = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                .setDebugMessage("no product ids").build()
            listener.onSkuDetailsResponse(result, ArrayList())
            return
        }
        connect(context, { billingClient ->
            val type = if (productType.isNullOrEmpty()) BillingClient.ProductType.SUBS else productType
            val products = ids.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            billingClient.queryProductDetailsAsync(params) { result, list ->
                listener.onSkuDetailsResponse(result, ArrayList(list))
            }
        }, { msg ->
            val result = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage(msg).build()
            // A connection failure reaches the listener as BILLING_UNAVAILABLE carrying the setup
            // message, so this path also gets an answer.
            listener.onSkuDetailsResponse(result, ArrayList())
        })
    }

    companion object {
        private val instance = BillingManager()

        @JvmStatic
        fun getInstance(): BillingManager = instance
    }
}

// Writes the billing steps to the log.
class BillingLogger {
    fun log(context: Context?, msg: String) {
        Log.d("BillingManager", msg)
    }

    /**
     * Logs the purchase's products, state and acknowledgement without changing anything.
     */
    fun reportPurchase(context: Context, purchase: Purchase) {
        Log.d("BillingManager", "purchase ${purchase.products} state=${purchase.purchaseState} acknowledged=${purchase.isAcknowledged}")
    }
}

// What a product-details query asked: the callback to tell, the product type, the product ids.
class SkuQueryRequest(val callbackRef: java.lang.ref.WeakReference<*>?, val skuList: List<String>, val productType: String?)

class SkuQueryHolder(val context: Context, val logger: BillingLogger, val request: SkuQueryRequest)

class PurchaseSession(val context: Context, val logger: BillingLogger, val callback: PurchaseManager.QueryCallback)
