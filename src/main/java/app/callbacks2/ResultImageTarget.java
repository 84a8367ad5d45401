/*
 * Glide target that shows the loaded drawable in an ImageView and, when loading fails, keeps the
 * default failure handling and logs the name of the thread that reported it.
 */
package app.callbacks2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import app.media.Logger2;
import app.tasks.StringDecoder;

public final class ResultImageTarget extends DrawableImageViewTarget {
    public ResultImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        // Calling super first still puts Glide's error drawable, if any, on the view before
        // logging.
        super.onLoadFailed(drawable);
        Logger2.log(StringDecoder.decode("", ""), "showResultImage failed: " + Thread.currentThread().getName());
    }
}
