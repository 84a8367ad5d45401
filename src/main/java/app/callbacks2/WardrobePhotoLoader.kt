package app.callbacks2

import android.widget.ImageView
import com.bumptech.glide.Glide
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity

/** Shows the picked photo in the wardrobe screen's content area once that area has its size. */
class WardrobePhotoLoader(val activity: AiWardrobeActivity) : Runnable {
    override fun run() {
        val content = activity.vb.flContent
        val image = content.getChildAt(0) as? ImageView ?: ImageView(activity).also {
            it.scaleType = ImageView.ScaleType.FIT_CENTER
            content.addView(it, content.width, content.height)
        }
        Glide.with(activity).load(activity.itemProviderLazy.value).override(content.width, content.height).into(image)
    }
}
