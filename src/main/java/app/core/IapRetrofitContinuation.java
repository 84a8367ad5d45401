/*
 * Saves the suspended state of a purchase request coroutine. The fields keep the handler, context,
 * product id, request URL and purchase across a suspension, and result receives the value the
 * coroutine resumes with.
 */
package app.core;

import android.content.Context;

import kotlin.coroutines.Continuation;

import app.billing2.ProductData;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;


import com.android.billingclient.api.Purchase;

import java.io.IOException;

import org.json.JSONException;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.utils.IapServerLogUtil", f = "IapServerLogUtil.kt", l = 132, m = "retrofitRequestData")
public final class IapRetrofitContinuation extends ContinuationImpl {
    public ProductData handler;
    public int labelState;
    public Context context;
    public String productId;
    public String requestUrl;
    public Purchase purchase;
    public Object result;

    public IapRetrofitContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of labelState tells the re-entered suspend function that it is
        // resuming with this continuation rather than starting a new call.
        this.labelState |= Integer.MIN_VALUE;
        return PurchaseUtils.INSTANCE.buildPurchaseParams(null, null, null, null, this);
    }
}
