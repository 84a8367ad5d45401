/*
 * Suspend lambda that drains a SourceFlow and hands each value to a transform lambda through a
 * MapCollector. create and invoke each build a fresh copy bound to the same source and transform.
 * invokeSuspend is a two-state machine: label 0 starts collection through FlowUtil.collectWith,
 * and label 1 is the re-entry after that call suspended. It returns Unit once collection has
 * finished.
 */
package app.data;

import com.google.android.gms.internal.ads.SourceFlow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import app.core2.Unit;
import app.tasks.FlowUtil;
import app.tasks.StringDecoder;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS$getFlow$2", f = "DS.kt", l = 124, m = "invokeSuspend")
public final class FlowMapContinuation extends SuspendLambda implements Function2 {
    public int label;
    public final SourceFlow source;
    public final SuspendLambda transform;

    public FlowMapContinuation(SourceFlow source, Function2 transform, Continuation continuation) {
        super(2, continuation);
        this.source = source;
        this.transform = (SuspendLambda) transform;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FlowMapContinuation(this.source, (Function2) this.transform, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new FlowMapContinuation(this.source, (Function2) this.transform, (Continuation) obj2).invokeSuspend(Unit.instance);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        // Any label other than 0 or 1 means the lambda was resumed after it had already finished,
        // which is an illegal state.
        if (i != 0) {
            if (i != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            // Re-entry with the result of collectWith: a failure is rethrown, otherwise execution
            // falls through to completion.
            ResultKt.throwOnFailure(obj);
        } else {
            ResultKt.throwOnFailure(obj);
            MapCollector mapCollector = new MapCollector((Function2) this.transform, null);
            // label is set before the call so that, if collectWith suspends, the next
            // invokeSuspend resumes at state 1 instead of starting collection a second time.
            this.label = 1;
            if (FlowUtil.collectWith(this.source, mapCollector, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.instance;
    }
}
