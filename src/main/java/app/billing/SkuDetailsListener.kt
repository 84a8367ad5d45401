/*
 * Handles a product-details response for the query in holder. On success it refreshes
 * PurchaseManager.productCache, then reports the outcome through the request's callback reference.
 * When the request's productType equals a decoded id, each requested sku is evicted and re-added
 * through ProductDataMapper. Otherwise three keys built from decoded ids are evicted and refilled
 * through cacheProductDetails. A null result or a nonzero code only logs and reports failure.
 */
package app.billing

import app.billing2.ProductDataMapper
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import app.tasks.StringDecoder
import billing.PurchaseManager
import billing.SkuDetailsCallback

class SkuDetailsListener(val holder: SkuQueryHolder) {
    fun onSkuDetailsResponse(billingResult: BillingResult?, list: ArrayList<ProductDetails>) {
        val request = holder.request
        val context = holder.context
        val logger = holder.logger
        if (billingResult != null && billingResult.responseCode == 0) {
            logger.log(context, "querySkuDetails OK")
            // A null productType becomes empty here, so the success callback never receives null,
            // while the failure path passes request.productType unchanged.
            val productId = request.productType.orEmpty()
            // An empty list leaves the cache untouched, stale entries included, yet success is
            // still reported.
            if (list.isNotEmpty()) {
                if (productId == StringDecoder.decode("", "")) {
                    // Evicting every requested sku first means one returned without details ends
                    // up absent rather than stale.
                    val skuRemoveList = request.skuList
                    for (str in skuRemoveList) {
                        PurchaseManager.productCache.remove(str)
                    }
                    for (skuDetails in list) {
                        val productId2 = skuDetails.productId
                        val data = ProductDataMapper.toProductData(skuDetails, productId2)
                        // Details the mapper turns into null are skipped, so those skus stay out
                        // of the cache.
                        if (data != null) {
                            PurchaseManager.productCache[skuDetails.productId] = data
                        }
                    }
                } else {
                    // Keys use indexes 1, 2 and 0; all three are removed before any is refilled
                    // from the same list.
                    val idWithUUID = PurchaseManager.buildCacheKey(1, StringDecoder.decode("", ""))
                    val idWithUUID2 = PurchaseManager.buildCacheKey(2, StringDecoder.decode("", ""))
                    val idWithUUID3 = PurchaseManager.buildCacheKey(0, StringDecoder.decode("", ""))
                    PurchaseManager.productCache.remove(idWithUUID)
                    PurchaseManager.productCache.remove(idWithUUID2)
                    PurchaseManager.productCache.remove(idWithUUID3)
                    PurchaseManager.cacheProductDetails(StringDecoder.decode("", ""), idWithUUID, list)
                    PurchaseManager.cacheProductDetails(StringDecoder.decode("", ""), idWithUUID2, list)
                    PurchaseManager.cacheProductDetails(StringDecoder.decode("", ""), idWithUUID3, list)
                }
            }
            // The result is delivered only if both the reference and its target are non-null;
            // otherwise it is dropped silently.
            val weakCallback = request.callbackRef
            if (weakCallback != null) {
                (weakCallback.get() as SkuDetailsCallback?)?.onProductsLoaded(productId, true)
            }
        } else {
            // A null result and an error code differ only in the logged text; the callback gets
            // false either way.
            val msg = if (billingResult == null)
                "querySkuDetails error:queryResult == null"
            else "querySkuDetails error:${billingResult.responseCode} # ${billingResult.debugMessage}"
            logger.log(context, msg)
            val weakCallback2 = request.callbackRef
            if (weakCallback2 != null) {
                (weakCallback2.get() as SkuDetailsCallback?)?.onProductsLoaded(request.productType, false)
            }
        }
    }
}
