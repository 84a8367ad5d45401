/*
 * Collapse-animation listener where only the end event does work. On end it moves the shared
 * targetTop up by marginPx and copies the result to the activity's cardTop. It then clears the
 * activity's animating flag, loads the all-photos fragment if present, and launches the guide
 * coroutine in the activity's lifecycle scope.
 */
package app.viewmodel;


import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import android.animation.Animator;

import app.callbacks2.GalleryShowGuideCoroutine;
import app.tasks.LifecycleScopeHelper;

public final class CollapseAnimationListener implements Animator.AnimatorListener {
    public final GalleryActivity activity;
    public final GalleryViewModel state;

    public CollapseAnimationListener(GalleryViewModel state, GalleryActivity activity1) {
        this.state = state;
        this.activity = activity1;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        GalleryViewModel state = this.state;
        // Each end event subtracts marginPx again; e.g. targetTop 788 with marginPx 12 becomes
        // 776, which becomes the activity's cardTop.
        state.targetTop = state.targetTop - state.marginPx;
        activity.cardTop = state.targetTop;

        // Marks the animation finished on the activity before any content loads.
        activity.animating = false;

        // The fragment may not exist yet; content loading is skipped in that case.
        if (activity.galleryAllFragment != null) {
            activity.galleryAllFragment.loadContent();
        }

        // Show guide after all animations complete
        kotlinx.coroutines.BuildersKt.launch(LifecycleScopeHelper.scopeOf(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new GalleryShowGuideCoroutine(activity, null));
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
