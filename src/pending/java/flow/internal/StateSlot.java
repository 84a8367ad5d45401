/*
 * Per-collector slot in a StateValue. Its state is read and written through an atomic field
 * updater: null means free, and noneState means freshly allocated.
 */
package flow.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import slots.AbstractSlot;
import slots.Allocatable;
import slots.SlotsKt;

public final class StateSlot extends AbstractSlot<StateValue<?>> {
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(StateSlot.class, Object.class, "_state");
    private volatile Object _state;

    @Override
    public final boolean allocateLocked(Allocatable allocated) {
        StateValue value = (StateValue) allocated;
        AtomicReferenceFieldUpdater updater = stateUpdater;
        // A non-null state means another collector owns the slot, so allocation is refused.
        if (updater.get(this) != null) {
            return false;
        }
        updater.set(this, FlowStates.noneState);
        return true;
    }

    @Override
    public final Continuation[] freeLocked(Allocatable freed) {
        StateValue value = (StateValue) freed;
        stateUpdater.set(this, null);
        // Freeing a state slot hands back no continuations to resume, hence the shared empty
        // array.
        return SlotsKt.EMPTY;
    }
}
