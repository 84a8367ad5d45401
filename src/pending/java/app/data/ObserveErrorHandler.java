/*
 * Catch handler for an observed Preferences flow. An IOException is printed and replaced by
 * emitting a new preferences object from PreferencesFactory.create to the downstream collector.
 * Any other throwable is rethrown as is. invoke moves the collector and error into a new instance
 * and runs invokeSuspend. Label 0 there does the work, and label 1 handles the re-entry after a
 * suspended emit.
 */
package app.data;

import java.io.IOException;
import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.MutablePreferences;
import datastore.PreferencesFactory;
import kotlin.ResultKt;
import app.core2.Unit;
import app.tasks.StringDecoder;
import flow.internal.FlowCollector;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS$observe$flow$1", f = "DS.kt", l = 142, m = "invokeSuspend")
public final class ObserveErrorHandler extends SuspendLambda
        implements Function3<FlowCollector<? super Preferences>, Throwable, Continuation<? super Unit>, Object> {
    public FlowCollector collector;
    public Throwable error;
    public int label;

    public ObserveErrorHandler(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(FlowCollector<? super Preferences> obj, Throwable obj2, Continuation<? super Unit> serializable) {
        // Arity 3 covers the collector, the throwable and the continuation passed to this
        // Function3.
        ObserveErrorHandler observeErrorHandler = new ObserveErrorHandler(3, (Continuation) serializable);
        observeErrorHandler.collector = (FlowCollector) obj;
        observeErrorHandler.error = (Throwable) obj2;
        return observeErrorHandler.invokeSuspend(Unit.instance);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            // Resume after emit: a failure raised downstream is rethrown, otherwise the handler
            // returns Unit.
            ResultKt.throwOnFailure(obj);
        } else {
            ResultKt.throwOnFailure(obj);
            FlowCollector flowCollector = this.collector;
            Throwable th = this.error;
            // Only IO failures are recovered. Other errors propagate unchecked, so the observed
            // flow fails with its original cause.
            if (!(th instanceof IOException)) {
                throw sneakyThrow(th);
            }
            th.printStackTrace();
            MutablePreferences create = PreferencesFactory.create();
            // Dropping the collector reference before emitting means the suspended state keeps
            // only the label and the error.
            this.collector = null;
            this.label = 1;
            if (flowCollector.emit(create, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.instance;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
