/*
 * Stores a read-only copy of a loaded bitmap on the save result screen and shows it in the
 * secondary image view; it matches the primary callback except for the target view.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity;

import android.graphics.Bitmap;

import app.tasks.StringDecoder;
import app.ui.binding.SaveResultBinding;

import callback.SimpleCallback;

public final class SaveResultSecondaryBitmapCallback extends SimpleCallback<Bitmap> {
    public final SaveResultActivity activity;

    public SaveResultSecondaryBitmapCallback(SaveResultActivity saveResultActivity) {
        this.activity = saveResultActivity;
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        StringDecoder.decode("", "");
        // Uses the source's config, or ARGB_8888 when it has none; mutable false makes the copy
        // read-only.
        Bitmap bitmapCopy = bitmap.getConfig() != null ? bitmap.copy(bitmap.getConfig(), false) : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        SaveResultActivity saveResultActivity = this.activity;
        saveResultActivity.setBitmap(bitmapCopy);
        ((SaveResultBinding) this.activity.getVb()).secondaryImage.setImageBitmap(this.activity.getBitmap());
    }
}
