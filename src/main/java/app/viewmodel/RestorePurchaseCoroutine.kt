/*
 * Restores a purchase when the user asks. A billing code other than OK, or no purchase, shows the
 * failure toast. Otherwise the purchase is acknowledged, its uses are added, and a positive count
 * is posted to errorCode with a success toast. A failed acknowledgement, or a count of 0, files
 * the first sku as a pending token and shows the network-error toast. The activity is held weakly,
 * and whatever get() returns, null included, goes to showToast.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.app.Activity
import app.data.AppPrefs
import billing.PurchaseManager
import com.android.billingclient.api.BillingClient
import java.lang.ref.WeakReference

@Suppress("PropertyName")
internal class RestorePurchaseCoroutine(
    private val `$this`: AiVideoViewModel,
    private val `$activity`: WeakReference<Activity>,
) {
    suspend operator fun invoke() {
        val pair = AiVideoViewModel.queryPurchase("")
        val code = pair.first
        val purchase = pair.second
        when {
            code != BillingClient.BillingResponseCode.OK || purchase == null ->
                AiVideoViewModel.showToast(`$this`, `$activity`.get(), R.string.restore_purchase_failed)
            else -> {
                val result = if (AiVideoViewModel.acknowledgePurchase(`$this`, purchase)) { AppPrefs.addPurchaseTimes(purchase); AppPrefs.getAiVideoTimes() } else 0
                if (result > 0) {
                    `$this`.errorCode.postValue(result)
                    AiVideoViewModel.showToast(`$this`, `$activity`.get(), R.string.restore_purchase_success)
                } else {
                    PurchaseManager.addPendingToken(purchase.skus[0])
                    AiVideoViewModel.showToast(`$this`, `$activity`.get(), R.string.network_error)
                }
            }
        }
    }
}
