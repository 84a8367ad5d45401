/*
 * Dialog key listener that returns true for the Back key code, consuming both its down and up
 * events so Back cannot dismiss the dialog; all other keys pass through.
 */
package app.viewmodel;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return i == KeyEvent.KEYCODE_BACK;
    }
}
