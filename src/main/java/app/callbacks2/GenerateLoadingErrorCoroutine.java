/*
 * A suspend lambda that stops an ongoing upload in two layers: first the coroutine job held by
 * ImageUploadViewModel, then the storage UploadTask stored on the activity. The job is cancelled
 * and joined before the task is touched, so the storage task is cancelled only after the job has
 * completed. With no job, the task is cancelled in the same call without suspending.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import app.tasks.StringDecoder;
import app.viewmodel.ImageUploadViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

/**
 * Cancels the view model's upload job, waits until it settles, and then cancels the storage upload task.
 */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity$showErrorDialog$1", f = "GenerateLoadingActivity.kt", l = {243}, m = "invokeSuspend")
public final class GenerateLoadingErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GenerateLoadingActivity activity;
    // Resume point of the state machine: 0 before the first run and 1 after suspending in join.
    // Any other value is rejected with IllegalStateException.
    public int label;

    public GenerateLoadingErrorCoroutine(GenerateLoadingActivity activity, Continuation<? super GenerateLoadingErrorCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke builds a fresh instance through create, so the same lambda can be launched
        // more than once without sharing label state.
        return ((GenerateLoadingErrorCoroutine) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GenerateLoadingErrorCoroutine(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Job job;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        int currentLabel = this.label;
        GenerateLoadingActivity activity = this.activity;

        // When the call resumes after join, only the failure check runs here, and then execution
        // falls through to cancelling the task.
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            int idx = GenerateLoadingActivity.MODE_NONE;
            job = ((ImageUploadViewModel) activity.getVm()).getUploadJob();
            // A null job skips cancel and join and goes straight to the upload task.
            if (job != null) {
                // Set before cancel and join, so that the resumed call enters the label-1 branch
                // and does not cancel or join again.
                this.label = 1;
                job.cancel((CancellationException) null);

                // join suspends until the cancelled job completes. If the job has already
                // finished, execution continues in this same call.
                if (job.join(this) == suspended) {
                    return suspended;
                }
            }
        }
        // A null task leaves nothing to cancel.
        com.google.firebase.storage.UploadTask uploadTask = activity.getUploadHolder();
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        return Unit.INSTANCE;
    }
}
