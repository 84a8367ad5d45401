/*
 * Completes a purchase query: on the first purchases update it picks the matching Purchase and
 * passes the response code and that purchase, or null, to the stored continuation through h.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import billing.BillingManager;
import billing.PurchaseListener;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import vf.h_2;
import vf.i_2;

public final class PurchaseQueryCallback implements PurchaseListener {
    public final AtomicBoolean called;
    public final String productId;
    public final h_2<Pair<Integer, ? extends Purchase>> continuation;

    public PurchaseQueryCallback(AtomicBoolean called, String productId, i_2 continuation) {
        this.called = called;
        this.productId = productId;
        this.continuation = continuation;
    }

    @Override
    public final void onPurchasesUpdated(BillingManager manager, int responseCode, List<? extends Purchase> purchases) {
        AtomicBoolean called = this.called;
        // The called flag is shared with queryPurchase, so later updates arriving while it is set
        // are ignored.
        if (!called.get()) {
            called.set(true);
            String productId = this.productId;
            Purchase purchase;
            if (productId == null || productId.length() == 0) {
                // No product requested: take the first matching purchase among the known products
                purchase = null;
                // Product ids are tried in manager.productIds order and the first purchase found
                // wins; if none matches, purchase stays null.
                for (String id : manager.productIds) {
                    purchase = BillingManager.findPurchase(responseCode, id, purchases);
                    if (purchase != null) {
                        break;
                    }
                }
            } else {
                purchase = BillingManager.findPurchase(responseCode, productId, purchases);
            }

            continuation.h(new Pair<>(responseCode, purchase));
        }

    }
}
