/*
 * Result callback that sets a card's overlay view to shown or gone, as chosen when the callback
 * was built, for every result code except -1.
 */
package app.callbacks2;

import android.view.View;

import app.ui.binding.CardItemBinding;
import listener.ResultCallback;
import app.tasks.StringDecoder;

public final class VisibilityCallback implements ResultCallback {
    public final CardItemBinding binding;
    public final boolean visible;

    public VisibilityCallback(CardItemBinding cardItemBinding, boolean z) {
        this.binding = cardItemBinding;
        this.visible = z;
    }

    @Override // listener.ResultCallback
    public final void onResult(int i) {
        // A result of -1 leaves the overlay untouched.
        if (i != -1) {
            View view = this.binding.overlayView;
            StringDecoder.decode("", "");
            // 0 is View.VISIBLE and 8 is View.GONE, so hiding also removes the overlay from
            // layout.
            view.setVisibility(this.visible ? 0 : 8);
        }
    }
}
