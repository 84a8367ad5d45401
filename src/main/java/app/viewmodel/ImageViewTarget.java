/*
 * Image-load callback that puts the loaded drawable into the round image view and shows the view
 * if it was hidden; clearing a load leaves the view unchanged.
 */
package app.viewmodel;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView;

import android.graphics.drawable.Drawable;
import android.view.View;

import callback.SimpleCallback;

public final class ImageViewTarget extends SimpleCallback<Drawable> {
    public final CircleAnglesImageView imageView;

    public ImageViewTarget(CircleAnglesImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Drawable obj) {
        Drawable drawable = (Drawable) obj;
        this.imageView.setImageDrawable(drawable);
        // Visibility is set only when the view is not already visible.
        if (this.imageView.getVisibility() != View.VISIBLE) {
            this.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
