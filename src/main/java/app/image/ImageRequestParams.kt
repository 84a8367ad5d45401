package app.image

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.target.DrawableImageViewTarget

/**
 * Loads into the image view while the loading animation plays; once the image is in, the
 * animation stops and hides, and the content and badge views (when given) show.
 */
class ImageRequestParams @JvmOverloads constructor(
    view: ImageView,
    private val loading: LottieAnimationView?,
    private val content: View? = null,
    private val badge: View? = null
) : DrawableImageViewTarget(view) {

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        loading?.visibility = View.VISIBLE
        loading?.playAnimation()
    }

    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        loading?.cancelAnimation()
        loading?.visibility = View.GONE
        content?.visibility = View.VISIBLE
        badge?.visibility = View.VISIBLE
    }
}
