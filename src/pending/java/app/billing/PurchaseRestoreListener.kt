package app.billing

import app.data.AppPrefs
import app.iap.PurchaseQueryParams
import app.iap.PurchasesResultListener
import app.prefs.SharedPrefs
import app.scope.AppScope
import app.scope.PurchaseStore
import app.store.PurchaseCallback
import app.tasks.StringDecoder
import billing.PurchaseManager
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch

class PurchaseRestoreListener(
    val session: PurchaseSession,
    val purchases: ArrayList<Purchase>,
    val callback: PurchaseCallback
) : PurchasesResultListener {
    override fun onResult(billingResult: com.android.billingclient.api.a_2?, list: List<Purchase>) {
        if (billingResult != null && billingResult.a == 0) {
            purchases.addAll(list)
            val params = PurchaseQueryParams.Builder()
            params.productType = "subs"

            callback.queryPurchases(PurchaseQueryParams(params), object : PurchasesResultListener {
                override fun onResult(billingResult: com.android.billingclient.api.a_2?, list: List<Purchase>) {
                    if (billingResult != null && billingResult.a == 0) {
                        purchases.addAll(list)

                        session.logger.log(session.context, "queryPurchase OK")
                        val restoreCallback = session.callback
                        AppScope.launch { PurchaseStore.save(purchases) }

                        val matchId = PurchaseManager.findPurchase(0, StringDecoder.decode("", ""), purchases)
                        if (matchId != null) {
                            AppPrefs.setValue(AppPrefs.Keys.subProKey(), true)
                        } else if (!AppPrefs.isRedeemActive()) {
                            // 兑换码有效时保留订阅状态
                            AppPrefs.setValue(AppPrefs.Keys.subProKey(), false)
                        }

                        val listenerRef = restoreCallback.listenerRef
                        if (listenerRef != null) {
                            listenerRef.get()?.onPurchasesQueried(AppPrefs.isPro(), 0, purchases)
                        }

                        for (purchase in purchases) {
                            session.logger.reportPurchase(session.context, purchase)
                        }

                        // 映射事件只发送一次
                        if (purchases.size > 0 &&
                            !SharedPrefs.of(session.context).contains("has_send_billing_mapping_event")
                        ) {
                            for (purchase in purchases) {
                                IapFbUtils.sendMappingEvent(session.context, purchase)
                            }
                            SharedPrefs.of(session.context).edit()
                                .putBoolean("has_send_billing_mapping_event", true).apply()
                        }
                    } else {
                        val msg = if (billingResult == null)
                            "queryPurchase error:billingResult == null"
                        else "queryPurchase error:${billingResult.a} # ${IapFbUtils.describeCode(billingResult.a)}"
                        session.logger.log(session.context, msg)
                        session.callback.onError(msg)
                    }
                }
            })
        } else {
            val msg = if (billingResult == null)
                "queryPurchase error:billingResult == null"
            else "queryPurchase error:${billingResult.a} # ${IapFbUtils.describeCode(billingResult.a)}"
            session.logger.log(session.context, msg)
            session.callback.onError(msg)
        }
    }
}
