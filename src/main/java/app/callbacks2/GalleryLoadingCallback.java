/*
 * Handles a boolean outcome for the gallery screen. On true, if media is already selected, it runs
 * face detection on that media with the activity's source type; otherwise it hides the loading
 * dialog and reloads the gallery fragment. On false, it hides the loading dialog and shows the
 * gallery_model_failed toast.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.gallery.GalleryAllFragment;
import toast.ToastController;
import app.viewmodel.FaceDetViewModel;

public final class GalleryLoadingCallback implements kotlin.jvm.functions.Function1 {
    public final GalleryActivity activity;

    public GalleryLoadingCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean; anything else throws on the cast or the
        // unboxing.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int i = GalleryActivity.INITIAL_FLAG;
        GalleryActivity galleryActivity = this.activity;
        if (booleanValue) {
            // A pending selection takes priority over reloading the gallery.
            if (galleryActivity.selectedMedia != null) {
                ((FaceDetViewModel) galleryActivity.faceDetViewModel.getValue()).detFacePic(galleryActivity.getSourceType(), galleryActivity.selectedMedia);
            } else {
                // This branch hides the loading dialog itself, whereas the detection branch above
                // does not.
                galleryActivity.hideDialogLoading();
                GalleryAllFragment galleryAllFragment = galleryActivity.galleryAllFragment;
                // Without a fragment, only the dialog is hidden.
                if (galleryAllFragment != null) {
                    galleryAllFragment.loadContent();
                }
            }
        } else {
            galleryActivity.hideDialogLoading();
            // The message is read from resources on each failure, so it follows the activity's
            // current locale.
            ToastController.show(galleryActivity.getString(R.string.gallery_model_failed));
        }
        // Unit is the Function1 result; callers get nothing back beyond the side effects.
        return kotlin.Unit.INSTANCE;
    }
}
