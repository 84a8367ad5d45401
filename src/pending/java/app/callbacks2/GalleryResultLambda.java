/*
 * Function1 whose work depends on kind, with target cast to the activity that kind expects. Kind 0
 * wraps a picked path string in a MediaItem2 and passes it to GalleryActivity.onPhotoSelected. Any
 * other kind gets the style templates for SaveResultActivity's image, shuffles them and replaces
 * the template adapter's items. Each branch returns Unit.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.bean.ImageDataBean;
import bean.StyleTemplates;
import app.crop.TemplateAdapter;
import app.data.MediaItem2;
import app.ui.BaseBindingActivity;

public final class GalleryResultLambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    /**
     * Must be a GalleryActivity for kind 0 and a SaveResultActivity otherwise; a mismatch throws
     * ClassCastException.
     */
    public final BaseBindingActivity target;

    public GalleryResultLambda(BaseBindingActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0:
                return openPickedPath(p0);
            default:
                return refreshTemplates(p0);
        }
    }

    private Object openPickedPath(Object p0) {
        BaseBindingActivity baseBindingActivity = target;
        // The argument must be a String or null; it is set as the path with no blank check.
        String str = (String) p0;
        int i2 = GalleryActivity.INITIAL_FLAG;
        GalleryActivity galleryActivity = (GalleryActivity) baseBindingActivity;
        // Only the path is set; the item's other fields keep MediaItem2's defaults.
        MediaItem2 mediaItem2 = new MediaItem2();
        mediaItem2.setPath(str);
        galleryActivity.onPhotoSelected(mediaItem2);
        return kotlin.Unit.INSTANCE;
    }

    private Object refreshTemplates(Object p0) {
        BaseBindingActivity baseBindingActivity = target;
        List list = (List) p0;
        int i = SaveResultActivity.INITIAL_FLAG;
        SaveResultActivity saveResultActivity = (SaveResultActivity) baseBindingActivity;
        ArrayList arrayList = StyleTemplates.templates;
        ImageDataBean imageData = saveResultActivity.getImageData();
        // Without image data, the style type falls back to 0 and null is passed as the image.
        ArrayList templates = StyleTemplates.getTemplates(imageData != null ? imageData.styleType : 0, saveResultActivity.getImageData());
        // The returned list is shuffled in place, so each refresh shows the templates in a new
        // random order.
        Collections.shuffle(templates);
        ((TemplateAdapter) saveResultActivity.templateAdapter.getValue()).replaceItems(templates);
        return kotlin.Unit.INSTANCE;
    }
}
