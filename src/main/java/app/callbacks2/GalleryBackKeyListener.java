/*
 * Dialog key listener for GalleryActivity. When the back key arrives, it runs the activity's
 * tip-dialog exit animation on the tip dialog's view and consumes the event; every other key is
 * passed on unhandled.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class GalleryBackKeyListener implements DialogInterface.OnKeyListener {
    public final GalleryActivity activity;

    public GalleryBackKeyListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // 4 = back key
        if (keyCode != 4) {
            int i = GalleryActivity.INITIAL_FLAG;
            // Returning false leaves every non-back key to the dialog's own handling.
            return false;
        }
        GalleryActivity galleryActivity = this.activity;
        androidx.fragment.app.DialogFragment tipDialog = galleryActivity.tipDialog;
        // A null tipDialog still reaches tipDialogExitAnim, with a null view, rather than skipping
        // the call.
        galleryActivity.tipDialogExitAnim(tipDialog != null ? tipDialog.getView() : null);
        // Returning true marks the back key as consumed, so the dialog's default back handling
        // does not also run.
        return true;
    }
}
