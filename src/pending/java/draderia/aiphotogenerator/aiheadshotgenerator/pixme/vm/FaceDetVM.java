/*
 * Runs face detection on a media item or a bitmap by starting a DetectFacesJob that is given this
 * view model; faceResult is declared here for observers.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.s_2;

import common.FaceResult;
import common.MediaItem;

import core.DetectFacesJob;

import f8.d0_2;

import ve.a_2;

public final class FaceDetVM extends BaseViewModel {

    public final s_2<FaceResult> faceResult = new s_2<>();

    public FaceDetVM(Application application) {
        super(application);
    }

    /**
     * Default-argument helper: mask bit 1 nulls mediaItem, bit 2 nulls bitmap, bit 4 forces
     * onlyLandmarks to false and bit 8 forces singleFace to false. For example, mask 6 keeps
     * mediaItem and singleFace but drops bitmap and onlyLandmarks.
     */
    public static void detectFaces$default(FaceDetVM faceDetVM, MediaItem mediaItem, Bitmap bitmap, boolean onlyLandmarks, boolean singleFace, int mask) {
        MediaItem mediaItem2;
        Bitmap bitmap2;
        if ((mask & 1) != 0) {
            mediaItem2 = null;
        } else {
            mediaItem2 = mediaItem;
        }
        if ((mask & 2) != 0) {
            bitmap2 = null;
        } else {
            bitmap2 = bitmap;
        }
        if ((mask & 4) != 0) {
            onlyLandmarks = false;
        }
        boolean singleFace2 = false;
        if ((mask & 8) == 0) {
            singleFace2 = singleFace;
        }
        d0_2.b(a_2.d(faceDetVM), null, null, new DetectFacesJob(mediaItem2, faceDetVM, bitmap2, null, onlyLandmarks, singleFace2), 3);
    }
}
