/*
 * Saved state for FlowEmitAll.emitAllImpl, which pipes values from a channel into a collector. The
 * collector, channel, iterator, flag and last result are kept here across each suspension.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import app.tasks.FlowEmitAll;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ChannelsKt", f = "Channels.kt", l = {36, 37}, m = "emitAllImpl$FlowKt__ChannelsKt")
public final class EmitAllContinuation<T> extends ContinuationImpl {
    public FlowCollector collector;
    public ReceiveChannel channel;
    public ChannelIterator channelIterator;
    public boolean flag;
    public Object lastResult;
    public int label;

    // Always throws a NullPointerException.
    public EmitAllContinuation() {
        super(null);
        throw null;
    }

    public EmitAllContinuation(Continuation<? super EmitAllContinuation> continuation) {
        super((Continuation<Object>) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // The sign bit on label tells emitAllImpl it is being resumed. It then continues from the
        // state held here; the null and false arguments only fill the call's parameters.
        this.label |= Integer.MIN_VALUE;
        return FlowEmitAll.emitAllImpl(null, null, false, this);
    }
}
