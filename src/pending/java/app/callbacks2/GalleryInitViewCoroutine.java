package app.callbacks2;

import A5.A4_2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity;

import app.tasks.StringDecoder;

@N9.e_2(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity$initView$1", f = "GalleryActivity.kt", l = {244, 245}, m = "invokeSuspend")
public final class GalleryInitViewCoroutine extends N9.h_2 implements V9.p_2 {
    public int label;
    public final GalleryActivity activity;

    public GalleryInitViewCoroutine(GalleryActivity galleryActivity, L9.f_2<? super GalleryInitViewCoroutine> continuation) {
        super(2, (L9.f_2) continuation);
        this.activity = galleryActivity;
    }

    @Override // N9.h_2
    public final L9.f_2<G9.s_2> create(Object obj, L9.f_2<?> completion) {
        return (L9.f_2<G9.s_2>) (L9.f_2) new GalleryInitViewCoroutine(this.activity, (L9.f_2) completion);
    }

    @Override // V9.p_2
    public final Object invoke(Object obj, Object obj2) {
        return ((GalleryInitViewCoroutine) (Object) create((fa.C_2) obj, (L9.f_2) obj2)).invokeSuspend(G9.s_2.a);
    }

    // label 0: start, 1: after the 1500 ms delay, 2: after the inner block
    @Override // N9.h_2
    public final Object invokeSuspend(Object obj) {
        M9.a_2 coroutineSingletons = M9.a_2.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    throw new IllegalStateException(StringDecoder.decode("", ""));
                }
                G9.l_2.b(obj);
                return G9.s_2.a;
            }
            G9.l_2.b(obj);
        } else {
            G9.l_2.b(obj);
            this.label = 1;
            if (fa.L_2.a(1500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        ma.c_2 dispatcher = fa.Q_2.a;
        fa.u0_2 context = ka.r_2.a;
        GalleryInitViewInnerCoroutine inner = new GalleryInitViewInnerCoroutine(this.activity, null);
        this.label = 2;
        if (A4_2.m(context, inner, this) == coroutineSingletons) {
            return coroutineSingletons;
        }
        return G9.s_2.a;
    }
}
