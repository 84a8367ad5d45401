/*
 * Runs in-app purchases through one shared BillingManager. buyProduct checks connectivity, then
 * looks up product details in productCache under a key built from product id and type. On a miss
 * it starts a details query and returns; on a hit launchBillingFlow builds the billing params and
 * starts the purchase. Results come back through BuyCallback into dispatchPurchaseResult, which
 * picks the matching purchased item, saves a success flag in AppPrefs, notifies the view model and
 * passes the price to the IapFbUtils reporting calls. Failed consumptions from preConsumePurchases
 * are kept in pendingTokens.
 */
package billing

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import app.billing.BillingManager
import app.billing2.ProductData
import app.billing2.ProductDataMapper
import app.core.App
import app.core.IapFbUtils
import app.core.PurchaseRefundCallback
import app.core.sendProEventCoroutine
import app.billing.SkuQueryRequest
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import kotlinx.coroutines.launch
import app.data.AppPrefs
import app.tasks.StringDecoder
import toast.ToastController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object PurchaseManager {

    /**
     * Resolved once, when the object is first initialised; every billing call in this object goes
     * through this same manager.
     */
    val instance: BillingManager = BillingManager.getInstance()

    /**
     * Filled by cacheProductDetails and read by buyProduct and getCachedProduct. A
     * ConcurrentHashMap lets these reads and writes happen on different threads without extra
     * locking.
     */
    val productCache = ConcurrentHashMap<String, ProductData>()

    // The cache keyed by product id, as the credit store reads it.
    val productDetails get() = productCache

    /**
     * The order of this list sets the lookup priority in findAnyPurchase. It is also the set of
     * ids that buyProduct sends as one batch query and that dispatchPurchaseResult treats as its
     * own targets.
     */
    val productIds: ArrayList<String> = arrayListOf(
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", "")
    )

    /**
     * A CopyOnWriteArrayList, so adds from callback threads need no lock; the same value can be
     * added more than once.
     */
    val pendingTokens = CopyOnWriteArrayList<String>()


    /**
     * On a cache miss this call only starts a details query and does not launch the purchase. A
     * later call succeeds only once details have been cached under the same id-and-type key.
     */
    fun buyProduct(activity: Activity, currentProductType: Int, viewModel: VideoShopViewModelBase?) {
        val currentProductId = StringDecoder.decode("", "")

        val context = getAppContext() ?: activity.applicationContext
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
        // True only if there is an active network with one of these five transports; with no
        // active network, capabilities is null and the result is false.
        val hasInternet = capabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
        } ?: false
        if (!hasInternet) {
            ToastController.showRes(R.string.error_no_internet)
            return
        }
        val cacheKey = buildCacheKey(currentProductType, currentProductId)
        val cached = productCache[cacheKey]

        // A miss for an id that is neither the default id nor in productIds shows the processing
        // toast, starts no query and still returns.
        if (cached == null) {
            ToastController.showText(activity.getString(R.string.processing_payment))

            if (StringDecoder.decode("", "") == currentProductId) {
                queryDefaultSkuDetails(callback = null)
            } else if (currentProductId in productIds) {
                querySkuDetails(StringDecoder.decode("", ""), productIds, null)
            }
            return
        }

        launchBillingFlow(activity, cached, viewModel)
    }

    /**
     * Both branches call details!!, so ProductData without details throws before billing starts.
     * currentProductId!! likewise needs a non-null product id.
     */
    fun launchBillingFlow(activity: Activity, productData: ProductData, viewModelBase: VideoShopViewModelBase?) {
        val currentProductId = productData?.details?.productId
        val currentToken = productData?.offerToken

        val productDetailsParamsList: MutableList<BillingFlowParams.ProductDetailsParams> =
            mutableListOf()

        // Without an offer token, the params carry only the product details; with one, the token
        // is attached as well.
        if (TextUtils.isEmpty(currentToken)) {
            val productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            productParamsBuilder.setProductDetails(productData.details!!)
            productDetailsParamsList.add(productParamsBuilder.build())

        } else {

            val productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()

            productParamsBuilder.setProductDetails(productData.details!!)

            if (TextUtils.isEmpty(currentToken)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            productParamsBuilder.setOfferToken(currentToken!!)

            productDetailsParamsList.add(productParamsBuilder.build())
        }

        // Prepare task data!
        val viewModelRef = WeakReference(viewModelBase)
        instance.buyFromClick(
            activity,
            productDetailsParamsList,
            BuyCallback(currentProductId!!, productData, viewModelRef)
        )

    }

    /**
     * Maps the three BillingManager outcomes onto one boolean. Without an app context it returns
     * at once and the callback is never called.
     */
    fun consumePurchase(purchase: Purchase, callback: ConsumeCallback?) {
        val ctx = getAppContext() ?: return
        val tag = StringDecoder.decode("", "")

        instance.consume(
            ctx, purchase,
            object : BillingManager.ConsumeCallback {
                override fun onInitFailed(msg: String?) {
                    callback?.onConsumed(false)
                }

                override fun onConsumeFailed(msg: String?) {
                    callback?.onConsumed(false)
                }

                override fun onConsumed() {
                    callback?.onConsumed(true)
                }
            },
            tag
        )
    }

    /**
     * Without an app context the listener is never notified. Only failures come back through
     * QueryCallback's two methods here.
     */
    fun queryPurchases(listener: PurchasesListener) {
        val context = getAppContext() ?: return

        val listenerRef = WeakReference(listener)
        instance.queryByBuyClick(
            context,
            QueryCallback(listenerRef)
        )
    }

    fun querySkuDetails(
        productType: String?,
        skuList: ArrayList<String>,
        callback: SkuDetailsCallback?
    ) {
        val ctx = getAppContext() ?: return

        // A null callback stays null rather than being wrapped, so SkuQueryRequest can tell that
        // no caller is waiting.
        val callbackRef = if (callback != null) WeakReference(callback) else null

        instance.querySkuDetails(
            ctx,
            skuList,
            productType,
            SkuQueryRequest(callbackRef, skuList, productType)
        )
    }

    fun queryDefaultSkuDetails(callback: SkuDetailsCallback?) {
        val productType = StringDecoder.decode("", "")
        val defaultId: ArrayList<String> =
            arrayListOf(StringDecoder.decode("", ""))
        querySkuDetails(productType, defaultId, callback)
    }

    /**
     * Does nothing while AppPrefs.getAiVideoTimes() is above zero. Otherwise it consumes the first
     * purchased item found in productIds order.
     */
    fun preConsumePurchases(currentProductType: Int, purchases: List<Purchase>?) {
        if (AppPrefs.getAiVideoTimes() > 0) {
            return
        }


        val current = findAnyPurchase(currentProductType, purchases)

        if (current != null) {
            // The first product id of the purchase is what gets queued if consumption fails.
            val token = current.products[0]
            consumePurchase(current, object : ConsumeCallback {
                override fun onConsumed(success: Boolean) {
                    if (success) {
                        AppPrefs.addPurchaseTimes(current)
                    } else {
                        addPendingToken(token)
                    }
                }
            })
        }
    }

    /**
     * Null and empty values are dropped; duplicates are kept.
     */
    fun addPendingToken(token: String?) {
        if (!token.isNullOrEmpty()) {
            pendingTokens.add(token)
        }
    }


    fun findPurchase(
        currentProductType: Int,
        productId: String,
        purchases: List<Purchase>?
    ): Purchase? {
        // A match is returned only when the first argument equals BillingResponseCode.OK. Callers
        // pass either the product type or the billing response code here, and a null or empty list
        // gives null.
        if (currentProductType == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                // Pending and unspecified purchases are skipped, so only completed purchases
                // count.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                if (purchase.products.contains(productId)) return purchase
            }
        }
        return null
    }


    fun findAnyPurchase(currentProductType: Int, purchases: List<Purchase>?): Purchase? {
        for (id in productIds) {
            val p = findPurchase(currentProductType, id, purchases)
            if (p != null) return p
        }
        return null
    }


    /**
     * Any exception from App.getContext() is printed and turned into null. Callers treat null as a
     * reason to return without doing anything.
     */
    fun getAppContext(): Context? {
        return try {
            App.getContext()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * For example, id "ai_video_1" with type 1 gives "ai_video_1_1"; this must match the key used
     * when details are cached.
     */
    fun buildCacheKey(productType: Int, productId: String): String {
        return productId + '_'.toString() + productType
    }

    @JvmStatic
    fun getCachedProduct(currentProductType: Int): ProductData? {
        val productId = StringDecoder.decode("", "")
        return productCache[buildCacheKey(currentProductType, productId)]
    }

    /**
     * Both failures report the current AppPrefs.hasAccess() value with ERROR and no purchases;
     * nothing happens if the listener was collected.
     */
    class QueryCallback(val listenerRef: WeakReference<PurchasesListener>?) {
        fun onInitFailed(msg: String?) {
            val l = listenerRef?.get() ?: return
            l.onPurchaseResult(AppPrefs.hasAccess(), BillingClient.BillingResponseCode.ERROR, null)
        }

        fun onError(msg: String?) {
            val l = listenerRef?.get() ?: return
            l.onPurchaseResult(AppPrefs.hasAccess(), BillingClient.BillingResponseCode.ERROR, null)
        }
    }

    /**
     * Init and purchase failures both dispatch ERROR with no purchases. Unlike QueryCallback,
     * dispatch still runs when the view model is gone.
     */
    class BuyCallback(
        private val productId: String,
        private val productData: ProductData?,
        private val ref: WeakReference<VideoShopViewModelBase?>?
    ) {
        fun onInitFailed(msg: String?) {
            val viewModel = ref?.get()
            dispatchPurchaseResult(
                BillingClient.BillingResponseCode.ERROR,
                null,
                productId,
                productData,
                viewModel
            )
        }

        fun onPurchaseFailed(msg: String?) {
            val viewModel = ref?.get()
            dispatchPurchaseResult(
                BillingClient.BillingResponseCode.ERROR,
                null,
                productId,
                productData,
                viewModel
            )
        }

        fun onPurchased(responseCode: Int, purchases: List<Purchase>?) {
            dispatchPurchaseResult(responseCode, purchases, productId, productData, ref?.get())
        }
    }

    fun dispatchPurchaseResult(
        billingResponse: Int,
        purchases: List<Purchase>?,
        productId: String?,
        productData: ProductData?,
        viewModel: VideoShopViewModelBase?,
    ) {


        // productData must be non-null here; the currency is read before any branch.
        val currency = productData!!.priceCurrencyCode


        // Three-state result: null means this result does not change the stored flag, so AppPrefs
        // is written only for true or false.
        var success: Boolean? = null
        var targetPurchase:Purchase? = null


        if (productId == StringDecoder.decode("", "")) {
            targetPurchase = findPurchase(billingResponse, StringDecoder.decode("", ""), purchases)
            success = (targetPurchase != null)
        } else {
            // Here success becomes true when the separately decoded item is present, and otherwise
            // stays null rather than false. The reported purchase is looked up only for ids listed
            // in productIds.
            val purchasedInstruction: Purchase? = findPurchase(billingResponse, StringDecoder.decode("", ""), purchases)
            success = if (purchasedInstruction != null) true else null

            if (productId != null && productIds.contains(productId)) {
                targetPurchase = findPurchase(billingResponse, productId, purchases)
            }
        }


        if (success != null) {
            AppPrefs.setValue(AppPrefs.Keys.getKeyR(), success)
        }

        viewModel?.onPurchaseResult(success, billingResponse, targetPurchase)


        // Reporting runs only when a target purchase was found. The event is sent on
        // IapFbUtils.scope, so it does not block this callback.
        if (targetPurchase != null) {
            val context = App.getContext()
            val priceAmountMicros = productData.basicPriceAmountMicros!!
            val purchaseReportEventId = context.resources.getInteger(R.integer.purchase_report_event_id)
            IapFbUtils.scope.launch { sendProEventCoroutine(
                purchaseReportEventId,
                context,
                targetPurchase,
                productData
            )
            }


            val yearlyYes = (productData.basePlanTag == "yearly")
            val productDetails1: ProductDetails = productData.details!!
            // Used when conversion fails. The base plan tag picks 39.99 or 6.99, and these four
            // product ids override that; for example, "ai_video_1" gives 2.99 even on a yearly
            // plan.
            var fallbackPrice = if (yearlyYes) 39.99 else 6.99
            when (productDetails1.productId) {
                "ai_videos_5" -> {
                    fallbackPrice = 9.99
                }
                "ai_video_1" -> {
                    fallbackPrice = 2.99
                }
                "ai_videos_5_pro" -> {
                    fallbackPrice = 5.99
                }
                "ai_video_1_pro" -> {
                    fallbackPrice = 1.99
                }
            }

            try {
                // Micros are divided by 1,000,000, so 4990000 becomes 4.99. A non-empty currency
                // goes to convertToUsd together with the fallback price; an empty one is passed to
                // handlePurchase unconverted.
                if (currency != "") {
                    var amount = priceAmountMicros.toDouble() / 1000000
                    IapFbUtils.convertToUsd(
                        amount,
                        currency!!,
                        PurchaseRefundCallback(
                            fallbackPrice,
                            targetPurchase,
                            productData
                        )
                    )
                } else {
                    IapFbUtils.handlePurchase(priceAmountMicros.toDouble() / 1000000, targetPurchase, productData)
                }
            } catch (e: Exception) {
                App.logException(e)
                IapFbUtils.handlePurchase(fallbackPrice, targetPurchase, productData)
            }
        }
    }

    /**
     * Only the first list element is used. An empty list caches nothing, and an element that is
     * not ProductDetails makes the cast throw. An existing entry under the same key is replaced.
     */
    fun cacheProductDetails(
        productType: String,
        cacheKey: String,
        skuDetailsList: ArrayList<*>
    ) {
        val productData =
            (skuDetailsList.firstOrNull() as ProductDetails?)?.let { ProductDataMapper.toProductData(it, productType) }
        if (productData != null) {
            productCache[cacheKey] = productData
        }
    }
}
