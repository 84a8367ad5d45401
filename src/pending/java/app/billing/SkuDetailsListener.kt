package app.billing

import app.billing2.ProductDataMapper
import app.iap.SkuInfo
import app.tasks.StringDecoder
import billing.PurchaseManager
import billing.QueryCallback
import java.lang.ref.WeakReference

class SkuDetailsListener(val holder: SkuQueryHolder) {
    fun onSkuDetailsResponse(billingResult: com.android.billingclient.api.a_2?, list: ArrayList<SkuInfo>) {
        val request = holder.request
        val context = holder.context
        val logger = holder.logger
        if (billingResult != null && billingResult.a == 0) {
            logger.log(context, "querySkuDetails OK")
            val productId = request.b as String
            if (list.isNotEmpty()) {
                if (productId == StringDecoder.decode("", "")) {
                    val skuRemoveList = request.c as List<String>
                    for (str in skuRemoveList) {
                        PurchaseManager.productCache.remove(str)
                    }
                    for (skuDetails in list) {
                        val productId2 = skuDetails.productId
                        val data = ProductDataMapper.map(skuDetails, productId2)
                        if (data != null) {
                            PurchaseManager.productCache[skuDetails.productId] = data
                        }
                    }
                } else {
                    val idWithUUID = PurchaseManager.buildSkuId(1, StringDecoder.decode("", ""))
                    val idWithUUID2 = PurchaseManager.buildSkuId(2, StringDecoder.decode("", ""))
                    val idWithUUID3 = PurchaseManager.buildSkuId(0, StringDecoder.decode("", ""))
                    PurchaseManager.productCache.remove(idWithUUID)
                    PurchaseManager.productCache.remove(idWithUUID2)
                    PurchaseManager.productCache.remove(idWithUUID3)
                    PurchaseManager.putProductData(StringDecoder.decode("", ""), idWithUUID, list)
                    PurchaseManager.putProductData(StringDecoder.decode("", ""), idWithUUID2, list)
                    PurchaseManager.putProductData(StringDecoder.decode("", ""), idWithUUID3, list)
                }
            }
            val weakCallback = request.a as WeakReference<*>?
            if (weakCallback != null) {
                (weakCallback.get() as QueryCallback?)?.onQueryFinished(productId, true)
            }
        } else {
            val msg = if (billingResult == null)
                "querySkuDetails error:queryResult == null"
            else "querySkuDetails error:${billingResult.a} # ${IapFbUtils.describeCode(billingResult.a)}"
            logger.log(context, msg)
            val weakCallback2 = request.a as WeakReference<*>?
            if (weakCallback2 != null) {
                (weakCallback2.get() as QueryCallback?)?.onQueryFinished(request.b as String, false)
            }
        }
    }
}
