/*
 * Click handler for one cell of ImageGridAdapter. It drops taps that come within 500 ms of the
 * last accepted one, then forwards the tap to the adapter's current item click listener with the
 * binding's frame, the bound position and the bound ImageDataBean. ViewClickUtil stores the last
 * click time per FrameLayout, so every caller of that helper on the same view shares the debounce
 * state.
 */
package app.callbacks2;

import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import ui.adapter.ItemClickListener;
import data.bean.ImageDataBean;
import app.ui.binding.CardListItemBinding;
import app.core.ViewClickUtil;
import app.tasks.StringDecoder;

public final class OverlayClickListener implements View.OnClickListener {
    public final FrameLayout frameLayout;
    public final ImageGridAdapter adapter;
    public final CardListItemBinding binding;
    /**
     * Captured when the listener is built, so it is the position at bind time, not a live adapter
     * position.
     */
    public final int position;
    public final ImageDataBean item;

    public OverlayClickListener(FrameLayout frameLayout, ImageGridAdapter imageGridAdapter, CardListItemBinding cardListItemBinding, int i, ImageDataBean imageDataBean) {
        this.frameLayout = frameLayout;
        this.adapter = imageGridAdapter;
        this.binding = cardListItemBinding;
        this.position = i;
        this.item = imageDataBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Example: if the last accepted tap was at 10,000 ms, a tap at 10,400 gives 400, not over
        // 500, and is dropped; a tap at 10,600 passes.
        long currentTimeMillis = System.currentTimeMillis();
        FrameLayout frameLayout = this.frameLayout;
        // 500 ms click debounce; checkable views always pass
        if (currentTimeMillis - ViewClickUtil.getLastClickTime(frameLayout) > 500 || (frameLayout instanceof Checkable)) {
            // The time is stored before dispatch, so even a tap with no listener set restarts the
            // 500 ms window.
            ViewClickUtil.setLastClickTime(frameLayout, currentTimeMillis);
            // The listener is fetched on each click, so one set on the adapter after binding is
            // still used.
            ItemClickListener<ImageDataBean> itemClickListener = this.adapter.getItemClickListener();
            if (itemClickListener != null) {
                // The binding's frame is the view handed to the listener, which may differ from
                // the FrameLayout used for debouncing.
                FrameLayout frameLayout2 = this.binding.frame;
                StringDecoder.decode("", "");
                itemClickListener.onItemClick(frameLayout2, this.position, this.item);
            }
        }
    }
}
