/*
 * Click listener whose onClick ignores the click and does nothing.
 */
package app.gallery;

import android.view.View;

public final class StubClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }
}
