package callback

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** A Glide target that hands the loaded resource to [onResourceReady], and on to [onResult]. */
abstract class SimpleCallback<T : Any> : CustomTarget<T>() {
    override fun onResourceReady(resource: T, transition: Transition<in T>?) = onResourceReady(resource)

    open fun onResourceReady(resource: T) = onResult(resource)

    open fun onResult(resource: T) {}

    override fun onLoadCleared(placeholder: Drawable?) {}
}
