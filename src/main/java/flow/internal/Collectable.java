/*
 * Contract for a source that pushes its values into a FlowCollector, suspending through the given
 * continuation.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import app.core2.Unit;

public interface Collectable<T> {
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
