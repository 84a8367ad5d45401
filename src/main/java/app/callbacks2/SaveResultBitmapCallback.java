/*
 * Receives a loaded bitmap for the save result screen and stores a read-only copy on the activity.
 * It then shows that copy in one of two image views, depending on the image's style type and the
 * access state.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity;

import android.graphics.Bitmap;

import app.data.AppPrefs;
import app.tasks.StringDecoder;
import app.ui.binding.SaveResultBinding;

import callback.SimpleCallback;

import data.bean.ImageDataBean;

public final class SaveResultBitmapCallback extends SimpleCallback<Bitmap> {
    public final SaveResultActivity activity;

    public SaveResultBitmapCallback(SaveResultActivity saveResultActivity) {
        this.activity = saveResultActivity;
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        StringDecoder.decode("", "");
        // Copies in the source's own config, or in ARGB_8888 when getConfig returns null; mutable
        // false gives an immutable copy.
        Bitmap bitmap2 = bitmap.getConfig() != null ? bitmap.copy(bitmap.getConfig(), false) : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        SaveResultActivity saveResultActivity = this.activity;
        saveResultActivity.setBitmap(bitmap2);
        ImageDataBean imageBean = saveResultActivity.getImageData();
        // A null image bean counts as style 0. Style 3 goes to the primary view; otherwise the
        // secondary view is filled only when hasAccess is true, and neither view is set if it is
        // false.
        if ((imageBean != null ? imageBean.getStyleType() : 0) == 3) {
            ((SaveResultBinding) this.activity.getVb()).primaryImage.setImageBitmap(this.activity.getBitmap());
        } else if (AppPrefs.INSTANCE.hasAccess()) {
            ((SaveResultBinding) this.activity.getVb()).secondaryImage.setImageBitmap(this.activity.getBitmap());
        }
    }
}
