/*
 * Receives the file path returned by the take-photo activity result and logs it. For a non-blank
 * path, it sets photoTaken on the activity. Then, only if the activity is in the foreground and
 * its gallery fragment exists, it wraps the path in a MediaItem2 of type 0 and passes it to face
 * detection with the activity's source type.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.data.MediaItem2;
import app.media.Logger2;
import app.tasks.StringDecoder;
import app.viewmodel.FaceDetViewModel;

public final class TakePhotoCallback implements androidx.activity.result.ActivityResultCallback {
    public final GalleryActivity activity;

    public TakePhotoCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The result must be a String or null; any other type throws on the cast.
        String str = (String) obj;
        GalleryActivity galleryActivity = this.activity;
        Logger2.log(galleryActivity.tag, "takePhoto path = " + str);
        // A null or blank path is only logged; nothing else changes.
        if (str != null && !kotlin.text.StringsKt.isBlank(str)) {
            // Set before the foreground check, so it stays true even when detection is skipped
            // below.
            galleryActivity.photoTaken = true;
            Logger2.log(galleryActivity.tag, StringDecoder.decode("", ""));
            // In the background, or without the gallery fragment, the photo is marked as taken but
            // not analysed.
            if (!galleryActivity.isForeground || galleryActivity.galleryAllFragment == null) {
                return;
            }
            FaceDetViewModel faceDetViewModel = (FaceDetViewModel) galleryActivity.faceDetViewModel.getValue();
            int sourceType = galleryActivity.getSourceType();
            // A new item carries only the path and type 0 into detFacePic.
            MediaItem2 mediaItem2 = new MediaItem2();
            mediaItem2.setPath(str);
            mediaItem2.setType(0);
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            faceDetViewModel.detFacePic(sourceType, mediaItem2);
        }
    }
}
