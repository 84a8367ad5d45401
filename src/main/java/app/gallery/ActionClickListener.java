/*
 * Click listener that calls openAppSettings on the shared App instance, whichever view was
 * clicked.
 */
package app.gallery;

import android.view.View;

import app.core.App;

public final class ActionClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        App.INSTANCE.openAppSettings();
    }
}
