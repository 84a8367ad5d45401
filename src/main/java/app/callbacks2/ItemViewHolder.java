package app.callbacks2;

import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemVideoBinding;

/**
 * View holder that keeps the binding of one list item.
 */
@UnstableApi
public final class ItemViewHolder
extends RecyclerView.ViewHolder
{
    public final ItemVideoBinding binding;

    public ItemViewHolder(ItemVideoBinding binding) {
        super(binding.root);

        this.binding = binding;
    }
}
