package app.crop

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Run on an IO thread once the crop page is laid out: loads the photo picked in the media picker, scaled
 * to the crop area, and hands it to the crop editor on the main thread.
 */
class CropLoadCoroutine(
    private val fragment: CropFragment2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val activity = fragment.activity as? MediaSelectActivity ?: return Unit
        val path = activity.pendingClickItem?.resolvePath(activity) ?: return Unit
        val container = fragment.binding.container
        val bitmap: Bitmap = try {
            Glide.with(fragment).asBitmap().load(path)
                .submit(container.width.coerceAtLeast(1), container.height.coerceAtLeast(1)).get()
        } catch (e: Exception) {
            e.printStackTrace()
            return Unit
        }
        container.post { if (fragment.isAdded) fragment.binding.cropEditor.setImageBitmap(bitmap) }
        return Unit
    }
}
