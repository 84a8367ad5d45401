/*
 * Per-value step used by FlowMapContinuation. Each value from the source is stored in a fresh copy
 * alongside the shared transform. invokeSuspend then passes it to the transform, suspending if the
 * transform does. The result is Boolean.TRUE once the transform completes, whether it ran straight
 * through or was resumed.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import app.core2.Unit;
import app.tasks.StringDecoder;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS$getFlow$2$1", f = "DS.kt", l = 125, m = "invokeSuspend")
public final class MapCollector extends SuspendLambda implements Function2 {
    public int label;
    public Object value;
    public final SuspendLambda transform;

    public MapCollector(Function2 transform, Continuation continuation) {
        super(2, continuation);
        this.transform = (SuspendLambda) transform;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        MapCollector mapCollector = new MapCollector((Function2) this.transform, continuation);
        // create and invoke both copy the incoming value into the new instance, because
        // invokeSuspend reads it from the field and not from a parameter.
        mapCollector.value = obj;
        return (Continuation<Unit>) (Continuation) mapCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MapCollector mapCollector = new MapCollector((Function2) this.transform, (Continuation) obj2);
        mapCollector.value = obj;
        return mapCollector.invokeSuspend(Unit.instance);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                // Reached only if this machine is resumed after it has already returned.
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(obj);
        } else {
            ResultKt.throwOnFailure(obj);
            Object obj3 = this.value;
            // Set before calling, so a suspended transform resumes this machine at state 1, which
            // returns TRUE without running the transform again.
            this.label = 1;
            if (((Function2) this.transform).invoke(obj3, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Boolean.TRUE;
    }
}
