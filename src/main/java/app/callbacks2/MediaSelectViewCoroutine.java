/*
 * A suspend lambda that offers the filter dialog the first time the media screen opens in each
 * mode. Single mode uses the secondary AppPrefs key, and any other mode uses the primary key. The
 * key is written to true before the wait, so a coroutine cancelled during the delay will not offer
 * the dialog again for that mode. The label field marks whether the call is resuming after the
 * delay.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import app.data.AppPrefs;
import app.tasks.StringDecoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Shows the filter dialog once per preference key, 1.5 seconds after the key is first stored.
 */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity$initView$1", f = "MediaSelectActivity.kt", l = {299}, m = "invokeSuspend")
public final class MediaSelectViewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaSelectActivity activity;
    // 0 on entry, and 1 once delay has suspended; the label-1 branch shows the dialog.
    public int label;

    public MediaSelectViewCoroutine(MediaSelectActivity activity, Continuation<? super MediaSelectViewCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MediaSelectViewCoroutine) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MediaSelectViewCoroutine(activity, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        int currentLabel = this.label;
        MediaSelectActivity activity = this.activity;

        // Resuming after delay shows the dialog from this branch. The call after delay in the else
        // branch runs only when delay did not suspend.
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(result);
            int idx2 = MediaSelectActivity.DEFAULT_MODE;
            activity.showFilterDialog();
        } else {
            ResultKt.throwOnFailure(result);
            int idx1 = MediaSelectActivity.DEFAULT_MODE;

            // The mode decides which key is read and written, so each mode has its own show-once
            // record.
            androidx.datastore.preferences.core.Preferences.Key<Boolean> key = activity.isSingleMode() ? AppPrefs.Keys.keySecondary.getValue() : AppPrefs.Keys.keyPrimary.getValue();

            AppPrefs.INSTANCE.getClass();
            // A key that was never stored reads as false and takes the show path.
            boolean contains = AppPrefs.getBooleanOrDefault(key, false);
            if (!contains) {
                // Stored before delay, so a later launch finds the key already set and skips the
                // dialog.
                AppPrefs.setValue(key, Boolean.TRUE);
                this.label = 1;
                // A 1500 ms wait. If delay completes without suspending, the dialog is shown just
                // below instead of in the resume branch.
                if (DelayKt.delay(1500L, this) == suspended) {
                    return suspended;
                }
                int idx = MediaSelectActivity.DEFAULT_MODE;
                activity.showFilterDialog();
            }
        }

        return Unit.INSTANCE;
    }
}
