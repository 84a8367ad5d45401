/*
 * Holds an image bitmap and its file path as two independent public live-data fields, set and
 * observed from outside this class, which has no setters of its own.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import app.viewmodel.BaseViewModel;

public final class PreviewImageVM extends BaseViewModel {

    public final MutableLiveData<Bitmap> previewBitmap = new MutableLiveData<>();
    public final MutableLiveData<String> previewPath = new MutableLiveData<>();

    public PreviewImageVM(Application app) {
        super(app);
    }
}
