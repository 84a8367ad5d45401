/*
 * Purchases-query callback that resumes a waiting coroutine once, with a pair of the response code
 * and one purchase chosen from the list. If no product type is given, PurchaseManager may pick any
 * purchase; otherwise it picks one matching that type. The shared AtomicBoolean turns later
 * callbacks into no-ops.
 */
package app.viewmodel;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlinx.coroutines.CancellableContinuation;

import billing.PurchaseManager;
import billing.PurchasesListener;

public final class OnPurchasesFetched implements PurchasesListener {
    public final AtomicBoolean resumed;
    public final CancellableContinuation continuation;
    public final String productType;

    public OnPurchasesFetched(AtomicBoolean resumed, String productType,  CancellableContinuation continuation) {
        this.resumed = resumed;
        this.productType = productType;
        this.continuation = continuation;
    }
    @Override
    public final void onPurchaseResult(Boolean success, int code, ArrayList purchases) {
        // Only the first callback resumes the continuation, since resuming twice is not allowed.
        if (!this.resumed.get()) {
            this.resumed.set(true);

            Purchase purchase;
            // Filter by product type if specified
            if (productType == null || productType.length() == 0) {
                purchase = PurchaseManager.INSTANCE.findAnyPurchase(code, purchases);
            } else {
                purchase = PurchaseManager.INSTANCE.findPurchase(code, productType, purchases);
            }

            Pair result = new Pair(Integer.valueOf(code), purchase);
            this.continuation.resumeWith(result);
        }
    }
}
