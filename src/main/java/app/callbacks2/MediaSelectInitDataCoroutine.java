/*
 * A suspend lambda that hands MediaSelectResumedCoroutine to repeatOnLifecycle with the RESUMED
 * state. The block is started each time the activity reaches RESUMED, cancelled when the activity
 * drops below RESUMED, and started again on the next resume. This coroutine stays suspended inside
 * repeatOnLifecycle until the lifecycle is destroyed or the calling scope is cancelled.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.RepeatOnLifecycleKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.tasks.StringDecoder;

/**
 * Runs [MediaSelectResumedCoroutine] each time the activity reaches the RESUMED state.
 */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity$initData$3", f = "MediaSelectActivity.kt", l = {411}, m = "invokeSuspend")
public final class MediaSelectInitDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaSelectActivity activity;
    // Resume point of the state machine: 0 on the first run and 1 after repeatOnLifecycle has
    // suspended.
    public int label;

    public MediaSelectInitDataCoroutine(MediaSelectActivity activity, Continuation<? super MediaSelectInitDataCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MediaSelectInitDataCoroutine) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MediaSelectInitDataCoroutine(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        int currentLabel = this.label;
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            MediaSelectActivity mediaSelectActivity = this.activity;

            // A null continuation is passed because repeatOnLifecycle runs the block through its
            // Function2 invoke, and invoke builds a fresh instance through create for each resume.
            MediaSelectResumedCoroutine mediaSelectResumedCoroutine = new MediaSelectResumedCoroutine(mediaSelectActivity, null);
            // Set before the call, so that when repeatOnLifecycle finally returns, the resumed
            // call only checks for failure and does not launch again.
            this.label = 1;

            // lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED, block)
            Object repeatResult = RepeatOnLifecycleKt.repeatOnLifecycle(mediaSelectActivity, Lifecycle.State.RESUMED, mediaSelectResumedCoroutine, this);

            // Suspension here lasts until the lifecycle is destroyed, not until a single resume
            // block ends.
            if (repeatResult == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
