/*
 * Fallback for a Preferences flow that recovers from any failure. Whatever throwable arrives, it
 * emits a new preferences object from PreferencesFactory.create to the downstream collector, so
 * the flow ends with that object instead of the error. invoke keeps only the collector; the
 * throwable argument is never stored.
 */
package app.data;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import androidx.datastore.preferences.core.Preferences;
import datastore.PreferencesFactory;
import kotlin.ResultKt;
import app.core2.Unit;
import app.tasks.StringDecoder;
import flow.internal.FlowCollector;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS$getFlowSafe$1", f = "DS.kt", l = 100, m = "invokeSuspend")
public final class SafeErrorHandler extends SuspendLambda
        implements Function3<FlowCollector<? super Preferences>, Throwable, Continuation<? super Unit>, Object> {
    public FlowCollector collector;
    public int label;

    public SafeErrorHandler(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(FlowCollector<? super Preferences> obj, Throwable obj2, Continuation<? super Unit> serializable) {
        SafeErrorHandler safeErrorHandler = new SafeErrorHandler(3, (Continuation) serializable);
        safeErrorHandler.collector = (FlowCollector) obj;
        return safeErrorHandler.invokeSuspend(Unit.instance);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Preferences mutablePreferences;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        // State 0 performs the emit; state 1 is the resume after a suspended emit, and any other
        // label is illegal.
        if (i != 0) {
            if (i != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(obj);
        } else {
            ResultKt.throwOnFailure(obj);
            // No type check is made here, so every failure, not just IOException, turns into this
            // emission.
            FlowCollector flowCollector = this.collector;
            mutablePreferences = PreferencesFactory.create();
            // The label is set first, so a suspended emit resumes at state 1 and does not emit a
            // second time.
            this.label = 1;
            if (flowCollector.emit(mutablePreferences, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.instance;
    }
}
