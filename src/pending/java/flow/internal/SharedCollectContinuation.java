/*
 * Resume state for SharedFlowImpl.collectSuspendImpl. The shared flow, subscription slot, slot
 * reference and collector are kept here between the suspension points of a collection.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import async.SharedSlot;

@DebugMetadata(c = "kotlinx.coroutines.flow.SharedFlowImpl", f = "SharedFlow.kt", l = {372, 379, 382}, m = "collect$suspendImpl")
public final class SharedCollectContinuation<T> extends ContinuationImpl {
    public SharedFlowImpl<T> sharedFlow;
    public SharedSubscription subscription;
    public SharedSlot slotRef;
    public FlowCollector<? super T> collector;
    public int label;
    public final SharedFlowImpl<T> outer;
    public Object result;

    public SharedCollectContinuation(SharedFlowImpl<T> sharedFlowImpl, Continuation<? super SharedCollectContinuation> continuation) {
        super((Continuation<Object>) continuation);
        this.outer = sharedFlowImpl;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, so collectSuspendImpl continues from the fields saved here.
        this.label |= Integer.MIN_VALUE;
        SharedFlowImpl.collectSuspendImpl(this.outer, null, this);
        // The result of collectSuspendImpl is discarded and the suspended marker is returned on
        // every call, so this continuation stays parked until it is resumed again.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
