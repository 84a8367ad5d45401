/*
 * Handles the two outcomes of an upsell dialog: cancelling does nothing, and confirming opens the
 * pro purchase screen with an int extra derived from the trigger.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity;
import android.app.Activity;

import android.content.Intent;

import app.tasks.StringDecoder;

import app.dialog.Resettable;

public final class SaveResultProUpsellListener implements Resettable {
    public final Activity activity;
    public final int trigger;

    public SaveResultProUpsellListener(Activity saveResultActivity, int i) {
        this.activity = saveResultActivity;
        this.trigger = i;
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public final void onConfirmed() {
        Activity saveResultActivity = this.activity;
        Intent intent = new Intent(saveResultActivity, (Class<?>) ProActivity.class);
        // Trigger 3 passes 12; every other trigger passes 8.
        intent.putExtra(StringDecoder.decode("", ""), this.trigger == 3 ? 12 : 8);
        saveResultActivity.startActivity(intent);
    }
}
