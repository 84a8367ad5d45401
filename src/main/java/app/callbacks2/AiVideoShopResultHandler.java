/*
 * Reacts to an integer result code from the video shop screen by steering the user toward
 * notification permission. Code 0 shows an auto-save tip when notifications can already be shown
 * and otherwise opens notification settings. Code -2 opens settings only after more than two
 * attempts, and every other code does nothing.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity;

import app.core.AppNotificationManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import toast.ToastController;

public final class AiVideoShopResultHandler implements Function1 {
    public final AiVideoShopActivity activity;
    public final int retryCount;

    public AiVideoShopResultHandler(AiVideoShopActivity aiVideoShopActivity, int i) {
        this.activity = aiVideoShopActivity;
        this.retryCount = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int iIntValue = (Integer) obj;
        int i = AiVideoShopActivity.DEFAULT_VALUE;
        if (iIntValue != -2) {
            if (iIntValue == 0) {
                AppNotificationManager appNotificationManager = AppNotificationManager.INSTANCE;
                if (AppNotificationManager.canShowNotification()) {
                    ToastController.showToast(R.string.result_auto_save_tips);
                } else {
                    AppNotificationManager.openNotificationSettings(this.activity);
                }
            }
        } else if (this.retryCount > 2) {
            AppNotificationManager.openNotificationSettings(this.activity);
        }
        return Unit.INSTANCE;
    }
}
