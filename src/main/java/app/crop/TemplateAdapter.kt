/*
 * Binds ImageDataBean items into card views and loads each image with Glide at a fixed size,
 * worked out once from the screen width. When enabled is true, position 0 gets a tinted card and a
 * visible linear layout. Each load goes into an ImageRequestParams that is given the circle image,
 * the animation view, and, depending on the item, the frame and the badge view. onViewRecycled
 * clears the Glide request so a reused card does not keep an old load.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.core.DeviceUtils
import app.data.AppPaths
import app.ui.binding.CardListItemBinding
import com.bumptech.glide.Glide
import data.bean.ImageDataBean
import app.image.ImageRequestParams
import ui.adapter.BindingAdapter

class TemplateAdapter(val context3: Context) : BindingAdapter<ImageDataBean, CardListItemBinding>(context3) {
    val context: Context get() = context3

    var enabled = false
    val imageSize: Int

    init {
        val screenWidth = DeviceUtils.getScreenWidth(context)
        val padding = context.resources.getDimension(R.dimen.crop_back_3)

        // The target width is half the screen minus padding, then passed through adjustForMemory.
        // For example, a 1080 px screen with 24 px padding gives 516 before adjustment.
        imageSize = DeviceUtils.adjustForMemory(context, ((screenWidth / 2.0f) - padding).toInt())
        context.resources.getDimension(R.dimen._13sdp)
    }

    override fun createBinding(group: ViewGroup): CardListItemBinding {
        val binding = CardListItemBinding.inflate(LayoutInflater.from(context), group)
        return binding
    }

    override fun bindItem(binding: CardListItemBinding, item: ImageDataBean, position: Int) {
        val cardBinding = binding as CardListItemBinding
        val imageData = item as ImageDataBean
        val container = cardBinding.frame
        val imageView = cardBinding.imageView
        val highlight = enabled && position == 0
        val cardView = cardBinding.cardBackground
        cardView.setCardBackgroundColor(
            ContextCompat.getColor(
                context3,
                if (highlight) R.color.app_main_colour_3rdTrns else android.R.color.transparent,
            )
        )

        val linearLayout = cardBinding.linearLayout
        // 8 and 0 are View.GONE and View.VISIBLE, so the layout shows only on the highlighted
        // card.
        linearLayout.setVisibility(if (!highlight) 8 else 0)
        cardBinding.textView.setText(imageData.imageName)
        // The image view and the frame are reset to hidden on every bind, so a recycled card
        // starts from the same state.
        imageView.setVisibility(View.INVISIBLE)

        // The badge view is only handed to the loader when the item has a "new" period
        val newBadgeView = if (imageData.newPeriod.isNotEmpty()) imageView else null

        container.visibility = View.GONE

        // The height is 1.25 times the width; for example, 516 becomes 645.
        val builder = Glide.with(context).load(AppPaths.resolveUrl(imageData.imageUrl)).override(imageSize, (imageSize * 1.25).toInt())
        // Items with an empty URL pass null instead of the frame.
        builder.into(ImageRequestParams(cardBinding.circleImage, cardBinding.animation, if (imageData.imageUrl.isEmpty()) null else container, newBadgeView))

        // The click reports the position captured at bind time, together with the bound item.
        container.setOnClickListener(
            { itemClickListener?.onItemClick(it, position, imageData) }
        )
    }

    override fun onViewRecycled(holder: BindingAdapter.BindingViewHolder<CardListItemBinding>) {
        super.onViewRecycled(holder)
        // Cancels any pending load for this card's image view before the holder is reused.
        Glide.with(context).clear((holder.binding as CardListItemBinding).circleImage)
    }

}
