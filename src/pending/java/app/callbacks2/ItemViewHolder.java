package app.callbacks2;

import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;

import binding.ItemBinding;

/**
 * View holder that keeps the binding of one list item.
 */
@UnstableApi
public final class ItemViewHolder
extends RecyclerView.ViewHolder
{
    public final ItemBinding binding;

    public ItemViewHolder(ItemBinding binding) {
        super(binding.root);

        this.binding = binding;
    }
}
