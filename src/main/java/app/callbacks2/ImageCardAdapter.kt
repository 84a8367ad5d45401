/*
 * Binds ImageDataBean items into cards that it builds itself from the image_card_item layout. When
 * highlighted is true, only position 0 is active: it shows its frame and a primaryColor card
 * background, while every other card is transparent. Images load through Glide into an
 * ImageRequestParams target that also receives the animation view and the background. Clicks on
 * the background go to ToggleClickListener with the adapter, binding, position and item.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.data.AppPaths
import app.image.ImageRequestParams
import app.tasks.StringDecoder
import app.ui.binding.ImageCardBinding
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import data.bean.ImageDataBean
import ui.adapter.BindingAdapter

class ImageCardAdapter(
    val hostContext: Context
) : BindingAdapter<ImageDataBean, ImageCardBinding>(hostContext) {
    val context: Context get() = hostContext

    val imageSize = context.resources.getDimensionPixelSize(R.dimen.size200)

    /**
     * bindItem reads this on every bind, so after changing it the first item must be rebound for
     * the change to show.
     */
    var highlighted = false

    init {
        StringDecoder.decode("", "")
    }

    override fun createBinding(parent: ViewGroup): ImageCardBinding {
        val topView = LayoutInflater.from(context).inflate(R.layout.image_card_item, parent, false)
        val cardView = topView as CardView
        // Each required child is looked up, and a missing one throws NullPointerException naming
        // its resource id, so a layout mismatch fails at creation rather than later during
        // binding.
        val cardImg = topView.findViewById<CircleAnglesImageView?>(R.id.card_img) ?: return run {
            throw NullPointerException("Missing required view with ID: ${topView.resources.getResourceName(R.id.card_img)}")
        }
        val animation = topView.findViewById<LottieAnimationView?>(R.id.animation) ?: return run {
            throw NullPointerException("Missing required view with ID: ${topView.resources.getResourceName(R.id.animation)}")
        }
        val frame = topView.findViewById<LinearLayoutCompat?>(R.id.frame) ?: return run {
            throw NullPointerException("Missing required view with ID: ${topView.resources.getResourceName(R.id.frame)}")
        }
        val cardBg = topView.findViewById<FrameLayout?>(R.id.card_bg) ?: return run {
            throw NullPointerException("Missing required view with ID: ${topView.resources.getResourceName(R.id.card_bg)}")
        }
        val tvName = topView.findViewById<TextView?>(R.id.tv_name) ?: return run {
            throw NullPointerException("Missing required view with ID: ${topView.resources.getResourceName(R.id.tv_name)}")
        }

        return ImageCardBinding(
            cardView = cardView,
            root = cardView,
            circleImage = cardImg,
            animation = animation,
            frame = frame,
            imageBg = cardBg,
            titleText = tvName
        ).also {
            StringDecoder.decode("", "")
        }
    }

    override fun bindItem(binding: ImageCardBinding, item: ImageDataBean, position: Int) {
        with(binding) {
            val isActive = highlighted && position == 0
            // The background is reset to transparent first because a recycled card may still carry
            // the selected colour.
            resolveBackgroundColor(false)?.let { cardView.setCardBackgroundColor(it) }
            frame.isVisible = isActive

            titleText.text = item.imageName
            val request = Glide.with(context).load(AppPaths.resolveImageUrl(item.imageUrl))
                .override(imageSize, (imageSize * 1.25).toInt())
            request.into(ImageRequestParams(circleImage, animation, imageBg))
            // Only the highlighted first card gets the selected background
            if (isActive) resolveBackgroundColor(true)?.let { cardView.setCardBackgroundColor(it) }

            imageBg.setOnClickListener(
                ToggleClickListener(imageBg, this@ImageCardAdapter, binding, position, item)
            )
        }
    }

    /**
     * Returns null when the host is an Activity that is finishing or destroyed, and callers then
     * skip setting a colour. Otherwise it returns primaryColor when selected and transparent when
     * not.
     */
    fun resolveBackgroundColor(selected: Boolean): Int? {
        val ctx = hostContext
        if (ctx is Activity && (ctx.isDestroyed || ctx.isFinishing)) return null
        return if (selected) ContextCompat.getColor(ctx, R.color.primaryColor) else ContextCompat.getColor(ctx, android.R.color.transparent)
    }

    /**
     * Clears circleImage's request so that a late load for the old item cannot appear in the
     * reused card.
     */
    override fun onViewRecycled(holder: BindingAdapter.BindingViewHolder<ImageCardBinding>) {
        super.onViewRecycled(holder)

        val vh = holder as BindingAdapter.BindingViewHolder<*>
        Glide.with(context).clear((vh.binding as ImageCardBinding).circleImage)
    }
}
