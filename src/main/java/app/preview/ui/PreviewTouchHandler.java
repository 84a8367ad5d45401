/*
 * Forwards touch movements, with their deltas and distance, to a PreviewView and ignores releases.
 * The target is stored as Object but must be a PreviewView, or every onTouch throws
 * ClassCastException.
 */
package app.preview.ui;

import app.gesture.TouchCallback;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView;

import android.view.MotionEvent;


public final class PreviewTouchHandler implements TouchCallback {
    public final Object target;

    public PreviewTouchHandler(Object target) {
        this.target = target;
    }

    @Override
    public final void onTouch(MotionEvent ev, float dx, float dy, float distance) {
        ((PreviewView) this.target).handleTouch(ev, dx, dy, distance);
    }

    @Override
    public final void onRelease(float x, float y) {
    }
}
