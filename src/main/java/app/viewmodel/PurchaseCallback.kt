/*
 * Bridges the billing library's consume callback to a suspended coroutine, with a shared
 * AtomicBoolean allowing only one resume.
 */
package app.viewmodel

import billing.ConsumeCallback
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean

// Resumes AiVideoViewModel.acknowledgePurchase once with whether billing consumed the purchase.
class PurchaseCallback(
    private val resumed: AtomicBoolean,
    private val purchase: Purchase,
    private val continuation: CancellableContinuation<Boolean>,
) : ConsumeCallback {
    override fun onConsumed(success: Boolean) {
        // compareAndSet lets only the first report through, because resuming the same continuation
        // twice throws IllegalStateException.
        if (resumed.compareAndSet(false, true)) continuation.resumeWith(Result.success(success))
    }
}
