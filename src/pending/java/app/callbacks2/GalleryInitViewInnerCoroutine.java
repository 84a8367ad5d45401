package app.callbacks2;

import A5.A4_2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.gallery.GalleryAllFragment;
import app.tasks.LifecycleScopeHelper;

@N9.e_2(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity$initView$1$1", f = "GalleryActivity.kt", l = {}, m = "invokeSuspend")
public final class GalleryInitViewInnerCoroutine extends N9.h_2 implements V9.p_2 {
    public final GalleryActivity activity;

    public GalleryInitViewInnerCoroutine(GalleryActivity galleryActivity, L9.f_2<? super GalleryInitViewInnerCoroutine> continuation) {
        super(2, (L9.f_2) continuation);
        this.activity = galleryActivity;
    }

    @Override // N9.h_2
    public final L9.f_2<G9.s_2> create(Object obj, L9.f_2<?> continuation) {
        return (L9.f_2<G9.s_2>) (L9.f_2) new GalleryInitViewInnerCoroutine(this.activity, (L9.f_2) continuation);
    }

    @Override // V9.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((GalleryInitViewInnerCoroutine) (Object) create((fa.C_2) obj, (L9.f_2) obj2)).invokeSuspend(G9.s_2.a);
    }

    @Override // N9.h_2
    public final Object invokeSuspend(Object obj) {
        G9.l_2.b(obj);
        GalleryActivity galleryActivity = this.activity;
        GalleryAllFragment fragment = galleryActivity.galleryAllFragment;
        if (fragment != null) {
            fragment.loadContent();
        }
        A4_2.k(LifecycleScopeHelper.getLifecycleScope(galleryActivity), null, new GalleryShowGuideCoroutine(galleryActivity, null), 3);
        return G9.s_2.a;
    }
}
