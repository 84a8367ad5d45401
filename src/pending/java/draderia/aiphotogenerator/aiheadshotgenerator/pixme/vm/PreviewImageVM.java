package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.s_2;

public final class PreviewImageVM extends BaseViewModel {

    public final s_2<Bitmap> previewBitmap = new s_2<>();
    public final s_2<String> previewPath = new s_2<>();

    public PreviewImageVM(Application app) {
        super(app);
    }
}
