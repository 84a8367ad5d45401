/*
 * Image-load callback that shows the loaded drawable, then sets the Lottie loading view and the
 * placeholder to GONE so they give up their layout space. Clearing a load changes nothing.
 */
package app.viewmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;

import callback.SimpleCallback;

public final class LoadingImageTarget extends SimpleCallback<Drawable> {
    public final AppCompatImageView imageView;
    public final LottieAnimationView lottieView;
    public final AppCompatImageView placeholderView;

    public LoadingImageTarget(AppCompatImageView imageView, LottieAnimationView lottieView, AppCompatImageView placeholderView) {
        this.imageView = imageView;
        this.lottieView = lottieView;
        this.placeholderView = placeholderView;
    }

    @Override
    public final void onResourceReady(Drawable obj) {
        Drawable drawable = (Drawable) obj;
        this.imageView.setImageDrawable(drawable);
        // Each view's visibility is changed only when it is not already GONE.
        if (this.lottieView.getVisibility() != View.GONE) {
            this.lottieView.setVisibility(View.GONE);
        }
        if (this.placeholderView.getVisibility() != View.GONE) {
            this.placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
