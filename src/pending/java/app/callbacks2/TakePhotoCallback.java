package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.data.MediaItem2;
import app.media.Logger2;
import app.tasks.StringDecoder;
import app.viewmodel.FaceDetViewModel;

public final class TakePhotoCallback implements S.b_2 {
    public final GalleryActivity activity;

    public TakePhotoCallback(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override // S.b_2
    public final void b(Object obj) {
        String str = (String) obj;
        GalleryActivity galleryActivity = this.activity;
        Logger2.log(galleryActivity.tag, "takePhoto path = " + str);
        if (str != null && !da.r_2.y(str)) {
            galleryActivity.photoTaken = true;
            Logger2.log(galleryActivity.tag, StringDecoder.decode("", ""));
            if (!galleryActivity.isForeground || galleryActivity.galleryAllFragment == null) {
                return;
            }
            FaceDetViewModel faceDetViewModel = (FaceDetViewModel) galleryActivity.faceDetViewModel.getValue();
            int sourceType = galleryActivity.getSourceType();
            MediaItem2 mediaItem2 = new MediaItem2();
            mediaItem2.path = str;
            mediaItem2.type = 0;
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            FaceDetViewModel.detFacePic(faceDetViewModel, sourceType, mediaItem2, null, 12);
        }
    }
}
