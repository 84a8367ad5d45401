/*
 * Purchase callback that resumes a suspended coroutine with a pair of the response code and the
 * purchase. The shared AtomicBoolean lets only the first response resume it; the success flag is
 * not read.
 */
package app.viewmodel;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlinx.coroutines.CancellableContinuation;

import billing.VideoShopViewModelBase;

public final class OnPurchaseResponse implements VideoShopViewModelBase {
    public final CancellableContinuation continuation;
    public final AtomicBoolean resumed;

    public OnPurchaseResponse(AtomicBoolean resumed, CancellableContinuation continuation) {
        this.resumed = resumed;
        this.continuation = continuation;
    }

    @Override
    public final void onPurchaseResult(Boolean success, int code, Purchase purchase) {
        // A continuation may be resumed only once, so once the flag is set, later callbacks do
        // nothing.
        if (!this.resumed.get()) {
            this.resumed.set(true);
            this.continuation.resumeWith(new Pair(Integer.valueOf(code), purchase));
        }
    }
}
