/*
 * Two marker objects for flow slot states, told apart by identity. StateSlot stores noneState in a
 * slot it has just allocated.
 */
package flow.internal;

import symbols.SymbolMarker;

public final class FlowStates {
    public static final SymbolMarker noneState = new SymbolMarker("NONE");
    public static final SymbolMarker pendingState = new SymbolMarker("PENDING");
}
