/*
 * A Runnable that reads the crop container's laid-out size, loads the photo scaled to that size
 * off the main thread, then shows it in the crop editor with the ratio of the selected ratio item.
 */
package app.crop

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.core.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Once the crop area has its size: the chosen photo, scaled to it, goes on the editor with the selected ratio. */
class CropImageLoader(private val fragment: CropFragment) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        val binding = fragment.binding
        val width = binding.cropContainer.width
        val height = binding.cropContainer.height
        // The Uri from the crop arguments wins; otherwise imagePath is parsed, and an empty path
        // gives a null uri.
        val uri = fragment.cropArgs?.getUri() ?: fragment.imagePath.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) { BitmapUtils.loadScaledBitmap(fragment.appContext, width, height, uri) }
            fragment.croppedBitmap = bitmap
            binding.cropEditor.setImageBitmap(bitmap)
            val adapter = fragment.getAdapter()
            // If selectedPosition is outside the items, no ratio is set.
            adapter.items.getOrNull(adapter.selectedPosition)?.let { binding.cropEditor.setRatio(it.ratioWidth, it.ratioHeight) }
        }
    }
}
