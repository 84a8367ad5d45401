/*
 * Main-thread block run by GalleryInitViewCoroutine after its delay. It asks the gallery fragment
 * to load its content when that fragment exists, then launches GalleryShowGuideCoroutine in the
 * scope that LifecycleScopeHelper returns for the activity. It never suspends, so invokeSuspend
 * keeps no label state and finishes in a single call.
 */
package app.callbacks2;


import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.gallery.GalleryAllFragment;
import app.tasks.LifecycleScopeHelper;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity$initView$1$1", f = "GalleryActivity.kt", l = {}, m = "invokeSuspend")
public final class GalleryInitViewInnerCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // The activity whose fragment is loaded and whose scope hosts the guide coroutine.
    public final GalleryActivity activity;

    public GalleryInitViewInnerCoroutine(GalleryActivity galleryActivity, kotlin.coroutines.Continuation<? super GalleryInitViewInnerCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.activity = galleryActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        // As in the outer coroutine, the scope argument is dropped and a fresh instance is bound
        // to the same activity.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new GalleryInitViewInnerCoroutine(this.activity, (kotlin.coroutines.Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((GalleryInitViewInnerCoroutine) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // An exceptional result passed in is rethrown before any UI work starts.
        kotlin.ResultKt.throwOnFailure(obj);
        GalleryActivity galleryActivity = this.activity;
        GalleryAllFragment fragment = galleryActivity.galleryAllFragment;
        // A null fragment just skips the load; the guide launch below still happens.
        if (fragment != null) {
            fragment.loadContent();
        }
        // launch returns at once, so this block ends without waiting for the guide coroutine;
        // EmptyCoroutineContext adds no elements, and DEFAULT starts it immediately rather than
        // lazily.
        kotlinx.coroutines.BuildersKt.launch(LifecycleScopeHelper.getLifecycleScope(galleryActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new GalleryShowGuideCoroutine(galleryActivity, null));
        return kotlin.Unit.INSTANCE;
    }
}
