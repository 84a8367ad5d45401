package app.viewmodel

import android.app.Activity
import billing.PurchaseManager
import com.android.billingclient.api.Purchase
import data.bean.AnalyticsEvent
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Uses a pending purchase or launches the billing flow, then makes up to three acknowledge attempts.
 */
private class BuyPurchaseJob(
    private val productId: String,
    private val viewModel: AiVideoViewModel,
    private val billingLaunchTime: Long,
    private val activityRef: WeakReference<Activity>
) {
    suspend fun run() {
        val taskId: String? = PurchaseManager.let { mgr ->
            if (mgr.getPendingTokens().contains(productId)) {
                mgr.removePendingToken(productId); productId
            } else null
        }

        var purchase: Purchase? = null
        if (!taskId.isNullOrEmpty()) {
            viewModel.isLoading.i(true)
            purchase = viewModel.queryPurchase(taskId).second
        }
        val activity = viewModel.getAliveActivity(activityRef) ?: return

        var waitMs = 0L
        if (purchase == null) {
            val pm = PurchaseManager
            val cd = pm.productCache[productId]
            if (cd == null) {
                viewModel.isLoading.i(false)
                viewModel.showToast(activityRef.get(), app.R.string.purchase_in_progress)
                pm.querySkuDetails(app.tasks.StringDecoder.decode("", ""), pm.productIds, null)
                return
            }
            viewModel.isLoading.i(false)
            waitMs = 1000L
            val result = suspendCancellableCoroutine<Pair<Int, Purchase?>> { cont ->
                val callbackFired = AtomicBoolean(false)
                PurchaseManager.launchBillingFlow(
                    activity, cd,
                    OnPurchaseResponse(callbackFired, cont)
                )
            }
            purchase = result.second
            if (purchase != null) {
                viewModel.applyProductTitle(
                    AnalyticsEvent.VideoBuy_Success,
                    productId
                )
            }
        }
        if (viewModel.getAliveActivity(activityRef) == null) return
        if (purchase == null) return

        val p = purchase
        if (waitMs > 0) {
            delay(waitMs)
            if (viewModel.getAliveActivity(activityRef) == null) return
            viewModel.isLoading.i(true)
        }

        var acknowledged = false
        var retry = 3
        while (retry-- > 0) {
            if (viewModel.getAliveActivity(activityRef) == null) return
            val ackRc = viewModel.acknowledgePurchase(p)
            if (ackRc > 0) {
                viewModel.errorCode.i(ackRc)
                acknowledged = true
                break
            }
            delay(1000)
        }
        if (!acknowledged) { PurchaseManager.addPendingToken(p.b()[0]) }
        if (viewModel.getAliveActivity(activityRef) == null) return
        viewModel.isLoading.i(false)
    }
}
