/*
 * Restores purchases by taking the results of the caller's first purchase query and then querying
 * subscriptions, appending both batches to the shared purchases list. After the second query
 * succeeds it starts a background pro check, sets the pro flag from whether a purchase matches a
 * decoded id, notifies the session's listener, reports each purchase and sends one-time mapping
 * events. A failure at either query logs the response code with its description and ends in
 * session.callback.onError. The subscription query runs only after the first query succeeds.
 */
package app.billing

import app.data.AppPrefs
import android.content.Context
import app.core.IapFbUtils
import app.core.checkProCoroutine
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.tasks.StringDecoder
import billing.PurchaseManager
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.launch

class PurchaseRestoreListener(
    val session: PurchaseSession,
    val purchases: ArrayList<Purchase>,
    val callback: BillingClient
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
        // Response code 0 is BillingResponseCode.OK; any other code skips the subscription query
        // entirely.
        if (billingResult.responseCode == 0) {
            purchases.addAll(list)
            val params = QueryPurchasesParams.newBuilder()
            params.setProductType("subs")

            // Nested so that the subscription results are appended to the same list after the
            // first batch.
            callback.queryPurchasesAsync(params.build(), object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, list: List<Purchase>) {
                    if (billingResult.responseCode == 0) {
                        purchases.addAll(list)

                        session.logger.log(session.context, "queryPurchase OK")
                        val restoreCallback = session.callback
                        // Launched on the IO dispatcher without waiting; nothing below depends on
                        // its completion.
                        CoroutineScope(Dispatchers.IO).launch { checkProCoroutine(purchases) }

                        // Searches both batches for a purchase matching the decoded id; null means
                        // no match.
                        val matchId = PurchaseManager.findPurchase(0, StringDecoder.decode("", ""), purchases)
                        // A match turns pro on; without one, pro is cleared only when no redeem
                        // code is active.
                        if (matchId != null) {
                            AppPrefs.setValue(AppPrefs.Keys.subProKey(), true)
                        } else if (!AppPrefs.isRedeemActive()) {
                            // 兑换码有效时保留订阅状态
                            AppPrefs.setValue(AppPrefs.Keys.subProKey(), false)
                        }

                        val listenerRef = restoreCallback.listenerRef
                        if (listenerRef != null) {
                            // Reports AppPrefs.isPro() after the update above, with code 0 and a
                            // new ArrayList built from purchases; a null referent means nothing is
                            // sent.
                            listenerRef.get()?.onPurchaseResult(AppPrefs.isPro(), 0, ArrayList<Purchase?>(purchases))
                        }

                        for (purchase in purchases) {
                            session.logger.reportPurchase(session.context, purchase)
                        }

                        // 映射事件只发送一次
                        if (purchases.size > 0 &&
                            !session.context.getSharedPreferences("billing", Context.MODE_PRIVATE).contains("has_send_billing_mapping_event")
                        ) {
                            // With an empty list the flag stays unset, so a later restore that
                            // finds purchases can still send.
                            for (purchase in purchases) {
                                IapFbUtils.sendMappingEvent(session.context, purchase)
                            }
                            // The flag is written only after every purchase has had its event
                            // sent.
                            session.context.getSharedPreferences("billing", Context.MODE_PRIVATE).edit()
                                .putBoolean("has_send_billing_mapping_event", true).apply()
                        }
                    } else {
                        // The results from the first query stay in the list, but nothing else is
                        // done with them on this path.
                        val msg = "queryPurchase error:${billingResult.responseCode} # ${IapFbUtils.describeCode(billingResult.responseCode)}"
                        session.logger.log(session.context, msg)
                        session.callback.onError(msg)
                    }
                }
            })
        } else {
            val msg = "queryPurchase error:${billingResult.responseCode} # ${IapFbUtils.describeCode(billingResult.responseCode)}"
            session.logger.log(session.context, msg)
            session.callback.onError(msg)
        }
    }
}
