/*
 * Binds ImageDataBean items into grid cards whose image width is computed once from the screen
 * width. Each bind hides the text row and the image view, then loads the picture through Glide
 * into an ImageRequestParams target. That target gets the animation view and the frame, plus
 * imageView only when newPeriod is non-empty. Frame clicks go to OverlayClickListener, and the
 * request is cleared on recycle.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.core.DeviceUtils
import app.data.AppPaths
import app.image.ImageRequestParams
import app.tasks.StringDecoder
import app.ui.binding.CardListItemBinding
import com.bumptech.glide.Glide
import data.bean.ImageDataBean
import ui.adapter.BindingAdapter

class ImageGridAdapter(
    context: Context
) : BindingAdapter<ImageDataBean, CardListItemBinding>(context) {

    val imageWidth: Int

    init {
        StringDecoder.decode("", "")
        val screenWidth = DeviceUtils.getScreenWidth(context)
        // Half the screen width minus the px_20 margin; for example, a 1080 px screen with a 20 px
        // margin gives 520 px, which is then passed through DeviceUtils.adjustForMemory.
        val widthPx = (screenWidth / 2F - context.resources.getDimension(R.dimen.px_20)).toInt()
        val shrunk = DeviceUtils.adjustForMemory(context, widthPx)
        imageWidth = shrunk
        context.resources.getDimension(R.dimen.px_60)
    }

    override fun createBinding(parent: ViewGroup): CardListItemBinding {
        val binding = CardListItemBinding.inflate(LayoutInflater.from(mContext), parent)
        return binding.also { StringDecoder.decode("", "") }
    }

    override fun bindItem(binding: CardListItemBinding, item: ImageDataBean, position: Int) {
        with(binding) {
            linearLayout.isGone = true
            textView.text = item.imageName
            // imageView is made invisible on every bind, keeping its space, and is handed to the
            // request target only for items with a non-empty newPeriod.
            imageView.isInvisible = true
            val noteBg = if (item.newPeriod.isNotEmpty()) {
                imageView
            } else {
                null
            }
            val request = Glide.with(mContext).load(AppPaths.resolveImageUrl(item.imageUrl))
                .override(imageWidth, (imageWidth * 1.25).toInt())
            request.into(
                ImageRequestParams(circleImage, animation, frame, noteBg)
            )
            frame.setOnClickListener(
                OverlayClickListener(frame, this@ImageGridAdapter, binding, position, item)
            )
        }
    }

    override fun onViewRecycled(holder: BindingAdapter.BindingViewHolder<CardListItemBinding>) {
        val vh = holder as BindingAdapter.BindingViewHolder<*>
        super.onViewRecycled(holder)
        // Clearing is skipped when the context is an Activity that is finishing or destroyed; any
        // other context is used as it is.
        val liveActivity = mContext.takeIf {
            it !is Activity || !(it.isFinishing || it.isDestroyed)
        }
        liveActivity?.let { Glide.with(it).clear((vh.binding as CardListItemBinding).circleImage) }
    }
}
