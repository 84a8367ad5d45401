/*
 * Deletes the image file at a given path for the save result screen by calling a suspending delete
 * helper with the activity as context. invokeSuspend is a two-state resumable machine: label 0
 * starts the delete, label 1 resumes after it suspended, and both finish with Unit. create makes a
 * fresh instance carrying the same activity and path for each launch.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity;

import app.core.DeleteImageCoroutineKt;
import app.tasks.StringDecoder;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity$initObserver$3$1", f = "SaveResultActivity.kt", l = {190}, m = "invokeSuspend")
public final class SaveResultFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // 0 before the delete starts, 1 after it; any other value throws IllegalStateException.
    public int label;
    public final SaveResultActivity activity;
    public final String path;

    public SaveResultFileCoroutine(SaveResultActivity activity, String str, Continuation<? super SaveResultFileCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.path = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveResultFileCoroutine(this.activity, this.path, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveResultFileCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // Set before the call so that, if deleteImage suspends, resuming enters case 1
                // instead of deleting again.
                this.label = 1;
                if (DeleteImageCoroutineKt.deleteImage(this.activity, new File(this.path), this) == coroutineSingletons) {
                    return coroutineSingletons;
                }
                break;
            case 1:
                // Rethrows a failure delivered when the suspended delete resumes, instead of
                // completing normally.
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        return Unit.INSTANCE;
    }
}
