/*
 * Shows the banner image of each item in a recycler row. Glide loads it at a fixed size based on
 * screen width, and the target gets both the image view and a Lottie view.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.view.View
import android.widget.ImageView
import base.HostActivity
import app.core.DeviceUtils
import app.data.AppPaths
import app.image.ImageRequestParams
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import data.bean.ImageDataBean
import ui.adapter.BaseRecyclerAdapter
import ui.adapter.BaseViewHolder

internal class ProStyleAdapter(private val activity: HostActivity) :
    BaseRecyclerAdapter<ImageDataBean>() {
    override val layoutId = R.layout.item_pro_style
    /**
     * Computed once per adapter from the screen width after DeviceUtils.adjustForMemory, and then
     * reused by every row.
     */
    private val imageSize = DeviceUtils.adjustForMemory(
        activity,
        DeviceUtils.getScreenWidth(activity)
    )

    override fun bind(holder: BaseViewHolder, data: ImageDataBean) {
        val imgUrl = data.bannerImageUrl
        val imageView: ImageView = holder.itemView.findViewById<ImageView>(R.id.img_src)!!
        val shimmer = holder.itemView
            .findViewById<View>(R.id.shimmerLayout) as LottieAnimationView
        // The height is 7/9 of the width. For example, a width of 900 px gives a height of 700 px.
        Glide.with(activity).load(AppPaths.getImageUrl(imgUrl))
            .override(imageSize, (imageSize * 7f / 9).toInt())
            .into(ImageRequestParams(imageView, shimmer))
    }
}
