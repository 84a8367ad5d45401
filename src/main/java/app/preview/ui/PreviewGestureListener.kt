package app.preview.ui

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Gesture listener class for handling user interactions on the preview view.
 *
 * @param previewView The PreviewView instance to handle gestures on.
 */
class PreviewGestureListener(val previewView: PreviewView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Reset zoom and pan to original state on double tap
        previewView.mScaleFactor = previewView.orgScale
        // Scale factor and matrix are reset together so the next gesture starts from the saved
        // state.
        previewView.drawMatrix.set(previewView.savedMatrix)
        previewView.invalidate()
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // Notify the single tap listener, if any
        previewView.onSingleTapListener?.onDismiss()
        // Returns the base result, so the tap is not reported as consumed.
        return super.onSingleTapConfirmed(e)
    }
}
