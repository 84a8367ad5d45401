/*
 * Writes an info line tagged "Rating" to the log when the dialog it listens to is cancelled, and
 * does nothing else.
 */
package app.rating;

import android.content.DialogInterface;
import android.util.Log;

public final class RatingCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        Log.i("Rating", "cancel");
    }
}
