/*
 * Writes an info line tagged "Rating" to the log when the dialog it listens to is dismissed, and
 * does nothing else.
 */
package app.rating;

import android.content.DialogInterface;
import android.util.Log;

public final class RatingDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.i("Rating", "dismiss");
    }
}
