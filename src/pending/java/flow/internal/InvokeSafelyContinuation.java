/*
 * Resume state for InvokeSafelyKt.invokeSafely, keeping the cause and the latest result between
 * suspensions.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import app.consent.InvokeSafelyKt;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__EmittersKt", f = "Emitters.kt", l = 216, m = "invokeSafely$FlowKt__EmittersKt")
public final class InvokeSafelyContinuation<T> extends ContinuationImpl {
    public Throwable cause;
    public Object result;
    public int label;

    // Always throws a NullPointerException.
    public InvokeSafelyContinuation() {
        super(null);
        throw null;
    }

    public InvokeSafelyContinuation(Continuation<? super InvokeSafelyContinuation> continuation) {
        super((Continuation<Object>) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flagging label with the sign bit makes invokeSafely treat this call as a resume and read
        // its state from this object rather than from the null arguments.
        this.label |= Integer.MIN_VALUE;
        return InvokeSafelyKt.invokeSafely(null, null, null, this);
    }
}
