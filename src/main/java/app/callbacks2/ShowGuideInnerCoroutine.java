/*
 * Main-thread block that decides whether to show the gallery guide. It shows the guide only when
 * the source type is not 1, the activity is in the foreground, and the galleryGuideShown
 * preference still reads false. It then writes true to that preference and calls showGuideView.
 * When any check fails, it does nothing and leaves the preference as it was, so a later run can
 * still show the guide.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.data.AppPrefs;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity$showGuide$1$1", f = "GalleryActivity.kt", l = {}, m = "invokeSuspend")
public final class ShowGuideInnerCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Supplies the source type, the foreground state and showGuideView.
    public final GalleryActivity activity;

    public ShowGuideInnerCoroutine(GalleryActivity galleryActivity, kotlin.coroutines.Continuation<? super ShowGuideInnerCoroutine> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.activity = galleryActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ShowGuideInnerCoroutine(this.activity, (kotlin.coroutines.Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs a new copy, so the checks are made fresh on every launch.
        return ((ShowGuideInnerCoroutine) (Object) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // A failure passed in is rethrown before any check or preference access.
        kotlin.ResultKt.throwOnFailure(obj);
        int i = GalleryActivity.INITIAL_FLAG;
        GalleryActivity galleryActivity = this.activity;
        // A background activity skips the guide without touching the flag, so the guide can still
        // appear on a later run.
        if (galleryActivity.getSourceType() != 1 && galleryActivity.isForeground) {
            // the guide is shown only once; the flag is stored in prefs
            if (!AppPrefs.getBooleanOrDefault((androidx.datastore.preferences.core.Preferences.Key<Boolean>) AppPrefs.Keys.galleryGuideShown.getValue(), false)) {
                // The flag is written before showGuideView is called, so a run that reads the flag
                // after this write skips the guide.
                AppPrefs.setValue((androidx.datastore.preferences.core.Preferences.Key<Boolean>) AppPrefs.Keys.galleryGuideShown.getValue(), Boolean.TRUE);
                galleryActivity.showGuideView();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
