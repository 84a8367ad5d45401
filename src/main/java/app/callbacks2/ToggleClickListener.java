package app.callbacks2;

import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import ui.adapter.ItemClickListener;
import data.bean.ImageDataBean;
import app.ui.binding.ImageCardBinding;
import app.core.ViewClickUtil;
import app.tasks.StringDecoder;

public final class ToggleClickListener implements View.OnClickListener {
    public final FrameLayout frameLayout;
    public final ImageCardAdapter adapter;
    public final ImageCardBinding binding;
    public final int position;
    public final ImageDataBean item;

    public ToggleClickListener(FrameLayout frameLayout, ImageCardAdapter imageCardAdapter, ImageCardBinding imageCardBinding, int i, ImageDataBean imageDataBean) {
        this.frameLayout = frameLayout;
        this.adapter = imageCardAdapter;
        this.binding = imageCardBinding;
        this.position = i;
        this.item = imageDataBean;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        FrameLayout frameLayout = this.frameLayout;
        // 500 ms click debounce; checkable views always pass
        if (currentTimeMillis - ViewClickUtil.getLastClickTime(frameLayout) > 500 || (frameLayout instanceof Checkable)) {
            ViewClickUtil.setLastClickTime(frameLayout, currentTimeMillis);
            ItemClickListener<ImageDataBean> itemClickListener = this.adapter.getItemClickListener();
            if (itemClickListener != null) {
                FrameLayout frameLayout2 = this.binding.imageBg;
                StringDecoder.decode("", "");
                itemClickListener.onItemClick(frameLayout2, this.position, this.item);
            }
        }
    }
}
