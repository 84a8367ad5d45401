/*
 * Receiving end of a flow: emit takes one value and may suspend through the continuation.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import app.core2.Unit;

public interface FlowCollector<T> {
    Object emit(T value, Continuation<? super Unit> continuation);
}
