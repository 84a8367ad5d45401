/*
 * Flow whose values come from a single suspend block that receives the collector. The block is
 * kept as given for AbstractFlow to run.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.core2.Unit;

public final class BuilderFlow<T> extends AbstractFlow<T> {
    public final SuspendLambda block;

    public BuilderFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        this.block = (SuspendLambda) block;
    }
}
