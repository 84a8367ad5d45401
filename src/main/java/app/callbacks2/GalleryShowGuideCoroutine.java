/*
 * Suspend-lambda body that waits 500 ms, then runs ShowGuideInnerCoroutine on the main dispatcher,
 * where the guide may be shown. invokeSuspend is a resumable state machine driven by label. Before
 * each suspending call it stores the label to resume at, returns COROUTINE_SUSPENDED if the call
 * suspends, and on re-entry checks the result in obj and continues from the stored label.
 * GalleryInitViewInnerCoroutine launches it, and create and invoke give each launch its own
 * instance bound to the same activity.
 */
package app.callbacks2;


import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.tasks.StringDecoder;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity$showGuide$1", f = "GalleryActivity.kt", l = {604, 605}, m = "invokeSuspend")
public final class GalleryShowGuideCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // 0 for a new instance; set to 1 before the delay and to 2 before the main-thread step.
    public int label;
    public final GalleryActivity activity;

    // The continuation passed here is the one resumed when the body completes.
    public GalleryShowGuideCoroutine(GalleryActivity galleryActivity, kotlin.coroutines.Continuation<? super GalleryShowGuideCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.activity = galleryActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // The scope argument is not kept; each instance carries only the activity and its
        // completion.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new GalleryShowGuideCoroutine(this.activity, (kotlin.coroutines.Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Always starts the fresh copy with Unit as the initial result, so the label-0 branch runs
        // first.
        return ((GalleryShowGuideCoroutine) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    // label 0: start, 1: after the 500 ms delay, 2: after the inner block
    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    // Thrown only for a label value this body never assigns.
                    throw new IllegalStateException(StringDecoder.decode("", ""));
                }
                // Resumed after the inner block: a failure there is rethrown; otherwise the
                // coroutine completes with Unit.
                kotlin.ResultKt.throwOnFailure(obj);
                return kotlin.Unit.INSTANCE;
            }
            // Resumed after the delay; a cancellation or other failure delivered as the result is
            // rethrown here.
            kotlin.ResultKt.throwOnFailure(obj);
        } else {
            kotlin.ResultKt.throwOnFailure(obj);
            // Must precede delay, or a resume would re-enter label 0 and wait a second time.
            this.label = 1;
            // A delay that completes without suspending falls through directly to the main-thread
            // step.
            if (kotlinx.coroutines.DelayKt.delay(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // The guide checks and shows UI, so the inner block is moved to the main dispatcher.
        kotlinx.coroutines.MainCoroutineDispatcher context = kotlinx.coroutines.Dispatchers.getMain();
        ShowGuideInnerCoroutine inner = new ShowGuideInnerCoroutine(this.activity, null);
        // Set before withContext so the resume lands in the label-2 branch.
        this.label = 2;
        if (kotlinx.coroutines.BuildersKt.withContext(context, inner, this) == coroutineSingletons) {
            return coroutineSingletons;
        }
        return kotlin.Unit.INSTANCE;
    }
}
