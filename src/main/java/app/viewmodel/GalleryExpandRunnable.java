/*
 * Computes the card's expand geometry from the content's measured height, so it must run after
 * layout; before layout the height is 0. It stores the derived offsets on the shared
 * GalleryViewModel and builds a 500 ms set that scales the card from 1 to scaleFrom while lifting
 * it. A GalleryTransitionListener receives the computed offset. The activity is told the expansion
 * starts, and the set goes to launchGalleryAnimIn and is kept in state.translateSet.
 */
package app.viewmodel;


import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import app.tasks.LifecycleScopeHelper;

import util.ScreenUtil;

public final class GalleryExpandRunnable implements Runnable {
    public final CircleAnglesImageView iconView;
    public final GalleryActivity activity;
    public final GalleryViewModel state;
    public final FrameLayout content;
    public final FrameLayout overlay;
    public final CardView card;

    public GalleryExpandRunnable(
            GalleryViewModel state,
            FrameLayout content,
            GalleryActivity activity,
            CardView card,
            FrameLayout overlay,
            FrameLayout container,
            CircleAnglesImageView iconView
    ) {
        this.state = state;
        this.content = content;
        this.activity = activity;
        this.card = card;
        this.overlay = overlay;
        this.container = container;
        this.iconView = iconView;
    }

    public final FrameLayout container;

    @Override
    public final void run() {
        // Calculate bounds first
        state.targetBottom = content.getHeight();
        // Card height once scaled by scaleFrom; used to centre the card vertically.
        float expandedHeight = (float)state.endHeight * state.scaleFrom;
        // Half the space left around the scaled card. E.g. targetBottom 2000, endHeight 1000 and
        // scaleFrom 1.2 give (2000 − 1200) / 2 = 400, the upward lift.
        float initialYCenterOffset = (state.targetBottom - expandedHeight) / 2f;
        float preShrinkMargin = ScreenUtil.dpToPx(activity, 4f);
        float shrinkYDiff = (float)state.targetBottom - preShrinkMargin;
        float finalShrinkHeight = (float)state.endHeight * state.scaleTo;
        // Centring offset for the later shrink to scaleTo, within the height less a 4 dp margin.
        // E.g. if 4 dp is 12 px, (1988 − 1000 × 0.8) / 2 = 594.
        state.translationOffset = (shrinkYDiff - finalShrinkHeight) / 2f;

        // Truncated to int. With the numbers above, 2000 − 1200 = 800, so targetTop becomes 800 −
        // 12 = 788; the collapse listener later lowers it by marginPx.
        int scaledHeight = (int)((float)state.targetBottom - (float)state.endHeight * state.scaleFrom);
        state.targetTop = scaledHeight - ScreenUtil.dpToPx(activity, 4f);

        AnimatorSet initialExpandSet = new AnimatorSet();

        // Negative translation moves the card up by the centring offset while it scales.
        ObjectAnimator expandTransionY = ObjectAnimator.ofFloat(card,
                View.TRANSLATION_Y, 0f, -initialYCenterOffset);

        ObjectAnimator expandScaleX = ObjectAnimator.ofFloat(card,
                View.SCALE_X, 1f, state.scaleFrom);
        ObjectAnimator expandScaleY = ObjectAnimator.ofFloat(card,
                View.SCALE_Y, 1f, state.scaleFrom);

        // All three animators start together and share the duration and interpolator set below.
        initialExpandSet.play(expandTransionY)
            .with(expandScaleX)
            .with(expandScaleY);

        initialExpandSet.setDuration(500);
        initialExpandSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Attach the transition listener
        GalleryViewModel galleryState = state;
        FrameLayout frameL = overlay;
        GalleryActivity galleryAct = activity;
        CardView cardView = card;
        FrameLayout container1 = container;
        CircleAnglesImageView iconViewImg = iconView;

        // The listener gets the same offset and the views it will animate next.
        initialExpandSet.addListener(new GalleryTransitionListener(galleryState,
                frameL, galleryAct, container1, cardView, initialYCenterOffset,
                iconViewImg));

        // The activity is notified before the set is handed to the launch helper.
        activity.onExpandStart();
        GalleryAnimInCoroutineKt.launchGalleryAnimIn(container, state, activity, initialExpandSet);
        // Kept on the shared state after the launch call, so other code can reach this set.
        state.translateSet = initialExpandSet;
    }
}
