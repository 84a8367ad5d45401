/*
 * Holds the suspended state of PreviewView.setImagePath so the call can resume. invokeSuspend
 * stores the delivered result, sets the sign bit of label and re-enters setImagePath with this
 * object. The set bit tells setImagePath that it is being resumed with an existing continuation
 * rather than called fresh.
 */
package app.preview.ui;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.PreviewView", f = "PreviewView.kt", l = 130, m = "setImagePath")
public final class SetImagePathContinuation extends ContinuationImpl {
    public final PreviewView previewView;
    public Object result;
    public int label;

    public SetImagePathContinuation(PreviewView previewView, ContinuationImpl completion) {
        super(completion);
        this.previewView = previewView;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.previewView.setImagePath(null, this);
    }
}
