package app.core;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;
import android.content.Context;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContract;
import kotlin.Pair;

public final class MediaSelectContract extends ActivityResultContract {
    @Override
    public final Intent createIntent(Context context, Object obj) {
        int intValue = ((Number) obj).intValue();
        int i = MediaSelectActivity.DEFAULT_MODE;
        return MediaSelectActivity.Launcher.createIntent(context, intValue, null, false, 112);
    }

    @Override
    public final Object parseResult(int i, Intent intent) {
        String stringExtra;
        if (i != -1) {
            return null;
        }
        if (intent != null) {
            stringExtra = intent.getStringExtra("path");
        } else {
            stringExtra = null;
        }
        if (stringExtra == null || stringExtra.length() == 0) {
            return null;
        }
        return new Pair(stringExtra, SelectionStore.tempBitmaps.remove(stringExtra));
    }
}
