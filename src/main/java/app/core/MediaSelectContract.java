/*
 * Launches the media selection screen for a requested number and turns its result into the chosen
 * path, paired with the bitmap held for that path in SelectionStore.
 */
package app.core;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.activity.result.contract.ActivityResultContract;
import kotlin.Pair;

public final class MediaSelectContract extends ActivityResultContract<Integer, Pair<String, Bitmap>> {
    @Override
    public final Intent createIntent(Context context, Integer obj) {
        int intValue = ((Number) obj).intValue();
        return MediaSelectActivity.Launcher.createIntent(context, intValue, null, false);
    }

    @Override
    public final Pair<String, Bitmap> parseResult(int i, Intent intent) {
        String stringExtra;
        // -1 is Activity.RESULT_OK; any other code, such as a cancel, gives null.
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
        // remove hands the bitmap over and drops it from tempBitmaps, so parsing the same path
        // twice gives a null bitmap the second time. The bitmap is also null when none was stored.
        return new Pair<>(stringExtra, (Bitmap) SelectionStore.tempBitmaps.remove(stringExtra));
    }
}
