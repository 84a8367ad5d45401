/*
 * Per-collector slot in a SharedFlowImpl. index holds the position this collector reads next, and
 * -1 means the slot is free; allocate and free are called with the flow passed in.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;
import slots.AbstractSlot;
import slots.Allocatable;

public final class SharedSubscription extends AbstractSlot<SharedFlowImpl> {
    public CancellableContinuation slotRef;
    public long index = -1;

    @Override
    public final boolean allocateLocked(Allocatable allocated) {
        SharedFlowImpl sharedFlowImpl = (SharedFlowImpl) allocated;
        // A slot that already holds an index is in use, so allocation fails.
        if (this.index >= 0L) {
            return false;
        }
        long j = sharedFlowImpl.headIndex;
        // Keeps the flow's minIndex at or below every active subscriber's position, starting this
        // one at headIndex.
        if (j < sharedFlowImpl.minIndex) {
            sharedFlowImpl.minIndex = j;
        }
        this.index = j;
        return true;
    }

    @Override
    public final Continuation[] freeLocked(Allocatable freed) {
        SharedFlowImpl sharedFlowImpl = (SharedFlowImpl) freed;
        long j = this.index;
        this.index = -1L;
        this.slotRef = null;
        // The slot is reset first. The flow is then asked which waiting continuations to hand
        // back, now that the reader at the old index is gone.
        return sharedFlowImpl.takeContinuations(j);
    }
}
