/*
 * Click handler for one card of WardrobeAdapter. It filters taps closer than 500 ms apart using a
 * last-click time stored per FrameLayout by ViewClickUtil. An accepted tap goes to the adapter's
 * item click listener with the card binding's frame, the position and the ImageDataBean captured
 * at bind time. When the adapter has no listener, an accepted tap only updates the stored time.
 */
package app.callbacks2;

import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import ui.adapter.ItemClickListener;
import data.bean.ImageDataBean;
import app.ui.binding.CardItemBinding;
import app.core.ViewClickUtil;
import app.tasks.StringDecoder;

public final class PanelClickListener implements View.OnClickListener {
    public final FrameLayout frameLayout;
    public final WardrobeAdapter adapter;
    public final CardItemBinding binding;
    /**
     * Fixed when the listener is created, so a later move of the item does not change it.
     */
    public final int position;
    public final ImageDataBean item;

    public PanelClickListener(FrameLayout frameLayout, WardrobeAdapter wardrobeResultAdapter, CardItemBinding cardItemBinding, int i, ImageDataBean imageDataBean) {
        this.frameLayout = frameLayout;
        this.adapter = wardrobeResultAdapter;
        this.binding = cardItemBinding;
        this.position = i;
        this.item = imageDataBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Example: with the last accepted tap at 2,000 ms, a tap at 2,300 is dropped (300 is not
        // over 500), while a tap at 2,501 passes.
        long currentTimeMillis = System.currentTimeMillis();
        FrameLayout frameLayout = this.frameLayout;
        // 500 ms click debounce; checkable views always pass
        if (currentTimeMillis - ViewClickUtil.getLastClickTime(frameLayout) > 500 || (frameLayout instanceof Checkable)) {
            // Storing the time before dispatch means the window restarts even when nothing
            // receives the click.
            ViewClickUtil.setLastClickTime(frameLayout, currentTimeMillis);
            // Read at click time, so the adapter's current listener is used, not the one present
            // at bind time.
            ItemClickListener<ImageDataBean> itemClickListener = this.adapter.getItemClickListener();
            if (itemClickListener != null) {
                // The frame passed on comes from the binding and may differ from the debounced
                // FrameLayout.
                FrameLayout frameLayout2 = this.binding.frame;
                StringDecoder.decode("", "");
                itemClickListener.onItemClick(frameLayout2, this.position, this.item);
            }
        }
    }
}
