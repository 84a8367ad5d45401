/*
 * Adapter from a suspend lambda to a FlowCollector: emit calls the lambda with the value and the
 * continuation.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.core2.Unit;
import flow.internal.FlowCollector;

public final class ObserveCollector<T> implements FlowCollector {
    public final SuspendLambda transform;

    public ObserveCollector(Function2<? super T, ? super Continuation<? super Unit>, ? extends Object> function2) {
        this.transform = (SuspendLambda) function2;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object invoke = ((Function2) this.transform).invoke(value, continuation);
        // The suspended marker is passed up as is. Any other result is replaced by Unit, so the
        // lambda's own return value never reaches the emitter.
        return invoke == CoroutineSingletons.COROUTINE_SUSPENDED ? invoke : Unit.instance;
    }
}
