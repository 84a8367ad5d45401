/*
 * Suspend lambda that subscribes to an ObservableFlow and routes every value to a transform lambda
 * through an ObserveCollector. Each create or invoke builds a new instance over the same data
 * source and transform, so one instance runs one collection. invokeSuspend starts collection in
 * state 0. In state 1 it only checks the result of the suspended collect before returning Unit.
 */
package app.data;

import com.google.android.gms.internal.ads.ObservableFlow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import app.core2.Unit;
import app.tasks.StringDecoder;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS$observe$1", f = "DS.kt", l = 151, m = "invokeSuspend")
public final class ObserveCollect extends SuspendLambda implements Function2 {
    public final ObservableFlow dataSource;
    public int label;
    public final SuspendLambda transform;

    public ObserveCollect(ObservableFlow observableFlow, Function2 function2, Continuation continuation) {
        super(2, continuation);
        this.dataSource = observableFlow;
        this.transform = (SuspendLambda) function2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ObserveCollect(this.dataSource, (Function2) this.transform, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ObserveCollect(this.dataSource, (Function2) this.transform, (Continuation) obj2).invokeSuspend(Unit.instance);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(obj);
        } else {
            ResultKt.throwOnFailure(obj);
            // The wrapper is rebuilt on each start and holds only the transform, so no state
            // carries over between runs.
            ObserveCollector observeCollector = new ObserveCollector((Function2) this.transform);
            this.label = 1;
            // If collect returns the suspended marker, the marker is passed up, and this method
            // runs again at state 1 when collection ends.
            if (this.dataSource.collect(observeCollector, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.instance;
    }
}
