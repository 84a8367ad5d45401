/*
 * Completes a purchase of one product for the video view model. If the product is in the pending
 * set, it is redeemed by querying it. Otherwise the cached product details drive the billing flow,
 * which suspends until its callback gives a result. A purchase that is found is then acknowledged
 * up to three times, one second apart, and goes back into the pending set if every attempt fails.
 * Before each stage the job checks that the activity is still alive and stops silently if it is
 * not.
 */
package app.viewmodel

import android.app.Activity
import app.data.AppPrefs
import billing.PurchaseManager
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import com.android.billingclient.api.Purchase
import data.bean.AnalyticsEvent
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Uses a pending purchase or launches the billing flow, then makes up to three acknowledge attempts.
 */
internal class BuyPurchaseJob(
    private val productId: String,
    private val viewModel: AiVideoViewModel,
    private val billingLaunchTime: Long,
    private val activityRef: WeakReference<Activity>
) {
    suspend fun run() {
        // The pending entry is removed as it is claimed, so a run redeems it at most once. taskId
        // is then either the product id itself or null.
        val taskId: String? = PurchaseManager.let { mgr ->
            if (mgr.pendingTokens.contains(productId)) {
                mgr.pendingTokens.remove(productId); productId
            } else null
        }

        var purchase: Purchase? = null
        if (!taskId.isNullOrEmpty()) {
            viewModel.loading.postValue(true)
            purchase = AiVideoViewModel.queryPurchase(taskId).second
        }
        val activity = AiVideoViewModel.getAliveActivity(viewModel, activityRef) ?: return

        // Set to one second only when the billing flow ran. A purchase redeemed from the pending
        // set skips the pause before acknowledging.
        var waitMs = 0L
        if (purchase == null) {
            val pm = PurchaseManager
            val cd = pm.productCache[productId]
            // Without cached details the billing flow cannot launch, so a fresh details query is
            // started and the job ends here.
            if (cd == null) {
                viewModel.loading.postValue(false)
                AiVideoViewModel.showToast(viewModel, activityRef.get(), R.string.purchase_in_progress)
                pm.querySkuDetails(app.tasks.StringDecoder.decode("", ""), pm.productIds, null)
                return
            }
            viewModel.loading.postValue(false)
            waitMs = 1000L
            // Suspends until the continuation is resumed through OnPurchaseResponse. Only the
            // purchase half of the resulting pair is read.
            val result = suspendCancellableCoroutine<Pair<Int, Purchase?>> { cont ->
                val callbackFired = AtomicBoolean(false)
                PurchaseManager.launchBillingFlow(
                    activity, cd,
                    OnPurchaseResponse(callbackFired, cont)
                )
            }
            purchase = result.second
            if (purchase != null) {
                AiVideoViewModel.applyProductTitle(
                    AnalyticsEvent.VideoBuy_Success,
                    productId
                )
            }
        }
        if (AiVideoViewModel.getAliveActivity(viewModel, activityRef) == null) return
        if (purchase == null) return

        val p = purchase
        if (waitMs > 0) {
            delay(waitMs)
            if (AiVideoViewModel.getAliveActivity(viewModel, activityRef) == null) return
            viewModel.loading.postValue(true)
        }

        var acknowledged = false
        var retry = 3
        // Post-decrement tests 3, 2 and 1, then stops at 0, which gives three attempts.
        while (retry-- > 0) {
            if (AiVideoViewModel.getAliveActivity(viewModel, activityRef) == null) return
            // Success needs an acknowledged purchase and a positive count from AppPrefs after the
            // purchase is added. That count is posted as errorCode.
            val ackRc = if (AiVideoViewModel.acknowledgePurchase(viewModel, p)) { AppPrefs.addPurchaseTimes(p); AppPrefs.getAiVideoTimes() } else 0
            if (ackRc > 0) {
                viewModel.errorCode.postValue(ackRc)
                acknowledged = true
                break
            }
            delay(1000)
        }
        // Re-queued under its first product id so a later run can redeem it through the pending
        // path.
        if (!acknowledged) { PurchaseManager.addPendingToken(p.products[0]) }
        if (AiVideoViewModel.getAliveActivity(viewModel, activityRef) == null) return
        viewModel.loading.postValue(false)
    }
}
