package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.viewmodel.ImageUploadViewModel;

/**
 * Starts the upload of a bitmap prepared for [GenerateLoadingActivity] and keeps the upload task;
 * a missing bitmap is passed to the view model's error event as null.
 */
public final class GenerateLoadingBitmapHandler implements Function1 {
    public final GenerateLoadingActivity activity;

    public GenerateLoadingBitmapHandler(GenerateLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object resultBitmap) {
        Bitmap bitmap = (Bitmap) resultBitmap;
        GenerateLoadingActivity act = activity;
        if (bitmap == null) {
            ((ImageUploadViewModel) act.getVm()).getErrorEvent().postValue(null);
        } else {
            act.setUploadHolder(((ImageUploadViewModel) act.getVm()).uploadBitmap(bitmap));
        }
        return Unit.INSTANCE;
    }
}
