package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.data.AppPrefs;

@N9.e_2(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity$showGuide$1$1", f = "GalleryActivity.kt", l = {}, m = "invokeSuspend")
public final class ShowGuideInnerCoroutine extends N9.h_2 implements V9.p_2 {
    public final GalleryActivity activity;

    public ShowGuideInnerCoroutine(GalleryActivity galleryActivity, L9.f_2<? super ShowGuideInnerCoroutine> continuation) {
        super(2, (L9.f_2) continuation);
        this.activity = galleryActivity;
    }

    @Override // N9.h_2
    public final L9.f_2<G9.s_2> create(Object obj, L9.f_2<?> continuation) {
        return (L9.f_2<G9.s_2>) (L9.f_2) new ShowGuideInnerCoroutine(this.activity, (L9.f_2) continuation);
    }

    @Override // V9.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowGuideInnerCoroutine) (Object) create((fa.C_2) obj, (L9.f_2) obj2)).invokeSuspend(G9.s_2.a);
    }

    @Override // N9.h_2
    public final Object invokeSuspend(Object obj) {
        G9.l_2.b(obj);
        int i = GalleryActivity.INITIAL_FLAG;
        GalleryActivity galleryActivity = this.activity;
        if (galleryActivity.getSourceType() != 1 && galleryActivity.isForeground) {
            // the guide is shown only once; the flag is stored in prefs
            if (!AppPrefs.getBooleanOrDefault((U0.f_2.a_2) AppPrefs.Keys.galleryGuideShown.getValue(), false)) {
                AppPrefs.setValue((U0.f_2.a_2) AppPrefs.Keys.galleryGuideShown.getValue(), Boolean.TRUE);
                galleryActivity.showGuideView();
            }
        }
        return G9.s_2.a;
    }
}
