package app.preview.ui;

import O4.y0_2;

import app.gesture.TouchCallback;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView;

import android.view.MotionEvent;

import com.google.android.gms.internal.ads.Ji;
import com.google.android.gms.internal.ads.N20;
import com.google.android.gms.internal.ads.Vl;
import com.google.android.gms.internal.ads.jn;
import com.google.android.gms.internal.ads.nA;
import com.google.android.gms.internal.ads.p30;
import com.google.android.gms.internal.ads.wr;

public final class PreviewTouchHandler implements TouchCallback, wr, nA {
    public final Object target;

    public PreviewTouchHandler(p30 owner, int ignored) {
        this.target = owner;
    }

    public PreviewTouchHandler(Object target) {
        this.target = target;
    }

    @Override
    public final y0_2 a_11() {
        return ((jn) this.target).u.n();
    }

    @Override
    public final void onTouch(MotionEvent ev, float deltaY, float startMargin, float endMargin) {
        ((PreviewView) this.target).handleTouch(ev, deltaY, startMargin, endMargin);
    }

    @Override
    public final void onRelease(float x, float y) {
    }

    @Override
    public final void e(Object obj) {
        Ji ji = (Ji) obj;
        int i = N20.V;
        Vl vl = ((p30) this.target).a;
        ji.l();
    }
}
