/*
 * Runs as the block of repeatOnLifecycle on every resume. It decides, from state kept on
 * MediaSelectActivity, whether MediaSelectViewModel should reload media and with what delay. The
 * activity's pager-list counter is read and incremented on every run, so the first resume and
 * later resumes follow different rules. The open-from-pic-path flag is consumed on every run. When
 * a reload is chosen, the coroutine suspends in reloadMedia until it returns.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.tasks.StringDecoder;
import app.viewmodel.MediaSelectViewModel;

/**
 * Decides on each resume whether the media data must be reloaded and, if so, runs the view model's refresh job.
 */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity$initData$3$1", f = "MediaSelectActivity.kt", l = {433}, m = "invokeSuspend")
public final class MediaSelectResumedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaSelectActivity activity;
    // Resume point: 0 on entry and 1 after suspending in reloadMedia.
    public int label;

    public MediaSelectResumedCoroutine(MediaSelectActivity activity, Continuation<? super MediaSelectResumedCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MediaSelectResumedCoroutine) (Object) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MediaSelectResumedCoroutine(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int currentLabel = this.label;
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            MediaSelectActivity mediaSelectActivity = this.activity;
            // The flag is read and then cleared at once, so a set flag affects only this one
            // resume.
            boolean hadPendingRefresh = mediaSelectActivity.getOpenFromPicPath();
            boolean shouldReload = false;
            mediaSelectActivity.setOpenFromPicPath(false);
            // Holds the number of earlier runs: 0 on the first resume, then 1, 2 and so on.
            int previousCount = mediaSelectActivity.getPagerListState();
            mediaSelectActivity.setPagerListState(previousCount + 1);
            long delayMillis = 1000L;
            // On the first run, loaded albums mean a reload after 1000 ms. With no albums, a
            // non-negative updatePermissionView result means an immediate reload, and a negative
            // one means no reload. For example, empty albums with a result of 0 gives a reload
            // with a delay of 0.
            if (previousCount <= 0) {
                if (!mediaSelectActivity.getAlbums().isEmpty()) {
                    shouldReload = true;
                } else {
                    if (mediaSelectActivity.updatePermissionView() >= 0) {
                        shouldReload = true;
                    }
                    delayMillis = 0L;
                }
            } else {
                // On later runs, updatePermissionView is called before the flag test, so it runs
                // on every resume. The reload happens only when its result is non-negative and the
                // flag read above was false.
                if (mediaSelectActivity.updatePermissionView() >= 0 && !hadPendingRefresh) {
                    shouldReload = true;
                }
                if (!shouldReload) {
                    delayMillis = 0L;
                }
            }
            if (shouldReload) {
                // The progress indicator is shown only when no media is selected.
                if (mediaSelectActivity.getSelectedMedia().isEmpty()) {
                    mediaSelectActivity.toggleProgress(true);
                }
                MediaSelectViewModel mediaSelectViewModel = (MediaSelectViewModel) mediaSelectActivity.getVm();
                // Set before the call, so that the resumed call skips straight to returning Unit.
                this.label = 1;
                // The delay passed here is either 1000 or 0, as chosen above.
                Object jobResult = mediaSelectViewModel.reloadMedia(delayMillis, this);

                if (jobResult == coroutineSingletons) {
                    return coroutineSingletons;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
