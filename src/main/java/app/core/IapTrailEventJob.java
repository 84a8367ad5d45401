/*
 * Runs a coroutine body that sends a purchase trial event. It asks Firebase Analytics for the app
 * instance id and, when that task finishes, hands the purchase, price and currency to a
 * PostProTokenListener. The coroutine machinery calls create to copy the job with the same three
 * values for a new continuation, and invoke builds such a copy and runs its body at once.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.android.billingclient.api.Purchase;

import com.google.firebase.analytics.FirebaseAnalytics;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.utils.IapFbUtils$sendTrailEvent$1", f = "IapFbUtils.kt", l = {}, m = "invokeSuspend")
public final class IapTrailEventJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final float price;

    public final String currency;
    public final Purchase purchase;

    public IapTrailEventJob(Purchase purchase, float f, String
            str, Continuation<? super IapTrailEventJob> continuation) {
        super(2, (Continuation) continuation);
        this.purchase = purchase;
        this.price = f;
        this.currency = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        float f = this.price;
        return (Continuation<Unit>) (Continuation) new IapTrailEventJob(this.purchase, f, this.currency, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IapTrailEventJob) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows any failure delivered to the coroutine before doing any work.
        ResultKt.throwOnFailure(obj);
        // The body has no suspension point: it registers the listener and returns Unit without
        // waiting for the id.
        FirebaseAnalytics.getInstance(App.getContext()).getAppInstanceId().addOnCompleteListener(new PostProTokenListener(this.purchase, this.price, this.currency));
        return Unit.INSTANCE;
    }
}
