/*
 * Binds each ImageDataBean to a card: its name, a selected frame, a pro badge, its image and a
 * click listener for that card. selectedItem is shared with the click handlers that set it.
 * hasHeaderItem is true only when that item is at position 0 of items.
 */
package app.callbacks2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.AppPaths
import app.ui.binding.CardItemBinding
import com.bumptech.glide.Glide
import data.bean.ImageDataBean
import ui.adapter.BindingAdapter

/** The wardrobe styles, one card each; the style picked before comes first and is marked selected. */
class WardrobeAdapter(context: Context) : BindingAdapter<ImageDataBean, CardItemBinding>(context) {

    var selectedItem: ImageDataBean? = null

    val hasHeaderItem: Boolean
        get() = selectedItem != null && items.firstOrNull() == selectedItem

    override fun createBinding(parent: ViewGroup): CardItemBinding =
        CardItemBinding.inflate(LayoutInflater.from(mContext), parent)

    override fun bindItem(binding: CardItemBinding, item: ImageDataBean, position: Int) {
        binding.textView.text = item.imageName
        // Uses ==, so the frame is selected for any item equal to selectedItem, not only the same
        // instance.
        binding.frame.isSelected = item == selectedItem
        binding.linearLayout.visibility = if (item.isPro) View.VISIBLE else View.GONE
        if (item.url.isNotEmpty()) {
            Glide.with(mContext).load(AppPaths.getBasePath() + item.url).into(binding.imageView)
        } else {
            Glide.with(mContext).clear(binding.imageView)
            binding.imageView.setImageDrawable(null)
        }
        binding.frame.setOnClickListener(PanelClickListener(binding.frame, this, binding, position, item))
    }
}
