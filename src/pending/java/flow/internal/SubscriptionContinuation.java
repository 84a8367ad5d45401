/*
 * Resume state for SubscribedFlowCollector.onSubscription. It holds the collector and the slot
 * handle across that method's suspension points.
 */
package flow.internal;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import slots.SlotHandle;

@DebugMetadata(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {419, 423}, m = "onSubscription")
public final class SubscriptionContinuation extends ContinuationImpl {
    public SubscribedFlowCollector flow;
    public SlotHandle slot;
    public final SubscribedFlowCollector<Object> outer;
    public Object result;
    public int label;

    public SubscriptionContinuation(SubscribedFlowCollector<Object> subscribedFlowCollector, ContinuationImpl owner) {
        super(owner);
        this.outer = subscribedFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks a resume. onSubscription receives this object as its only
        // argument and takes its saved state from it.
        this.label |= Integer.MIN_VALUE;
        return this.outer.onSubscription(this);
    }
}
