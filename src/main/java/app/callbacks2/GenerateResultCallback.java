/*
 * Dialog result handler bound to one item index of GenerateResultActivity: on confirm, it calls
 * the activity's openPro with that index; on cancel, it does nothing.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;

import app.dialog.Resettable;

public final class GenerateResultCallback implements Resettable {
    public final GenerateResultActivity activity;
    /**
     * Fixed at construction; onConfirmed passes it on unchanged.
     */
    public final int index;

    public GenerateResultCallback(GenerateResultActivity generateResultActivity, int i) {
        this.activity = generateResultActivity;
        this.index = i;
    }

    @Override // dialog.Resettable
    public final void onConfirmed() {
        int i = GenerateResultActivity.feature;
        this.activity.openPro(this.index);
    }

    @Override // dialog.Resettable
    public final void onCancelled() {
    }
}
