/*
 * Zero-argument Kotlin function object whose invoke builds a new MutableStateFlow starting at
 * false; the shared instance serves as the initializer for a synchronized lazy value.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.flow.StateFlowKt;

public final class StateInitializer extends Lambda implements Function0 {
    public static final StateInitializer instance = new StateInitializer(0);

    @Override
    public final Object invoke() {
        return StateFlowKt.MutableStateFlow(false);
    }

    public StateInitializer(int arity) {
        super(arity);
    }
}
