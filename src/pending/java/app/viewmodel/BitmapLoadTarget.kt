/*
 * Resumes a suspended coroutine from an image load: c resumes it with the bitmap, and g resumes it
 * with null. Both callbacks check and set the shared completed flag before resuming. After
 * resuming with null, g also calls s() on the GlideRequests obtained for imageRequest.
 */
package app.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import B3.h_2
import app.ui.BaseBindingActivity
import glide.GlideRequests
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class BitmapLoadTarget(
    val completed: Ref.BooleanRef,
    val continuation: Continuation<Bitmap?>,
    val imageRequest: BaseBindingActivity
) : h_2<Bitmap>() {
    // The continuation is resumed only once, whichever callback comes first
    override fun c(resource: Bitmap) {
        if (!completed.element) {
            completed.element = true
            continuation.resume(resource)
        }
    }

    override fun g(drawable: Drawable?) {
        if (!completed.element) {
            completed.element = true
            continuation.resume(null)
            (com.bumptech.glide.c_2.d(imageRequest).b(imageRequest) as GlideRequests).s()
        }
    }
}
