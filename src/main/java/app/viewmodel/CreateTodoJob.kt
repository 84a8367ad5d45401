/*
 * Saves the source bitmap as a temporary image and submits it with the chosen video item to create
 * a new video task. The outcome is posted through messageEvent: -1 with no payload when no file
 * was saved, otherwise 1 with the repository response.
 */
package app.viewmodel

import android.graphics.Bitmap
import androidx.core.graphics.scale
import app.core.SelectionStore as ImageCache
import app.core.ImageSaver
import app.data.AppPaths
import app.media.FileNames
import data.bean.AiVideoItem
import kotlin.math.min
import repository.AiVideoRepository

internal class CreateTodoJob(
    private val viewModel: AiVideoViewModel,
    private val sourceImage: Bitmap,
    private val videoItem: AiVideoItem
) {
    suspend fun run() {
        val appCtx = viewModel.appContext.applicationContext
        var usedPath = ""
        try {
            val src = sourceImage
            if (!src.isRecycled && src.width > 0 && src.height > 0) {
                val shortSide = min(src.width, src.height)
                // A short side under 300 is scaled up to about 310. For example, 200x400 gives a
                // factor of 1.55, so the result is 310x620.
                val scaledBmp = if (shortSide < 300) {
                    val scale = 310f / shortSide
                    src.scale((src.width * scale).toInt(), (src.height * scale).toInt())
                } else src

                val uri = ImageSaver.createImageFilePath("${AppPaths.getRootPath(appCtx)}/face/.aiVideoTemp")
                if (ImageSaver.saveBitmapToUri(appCtx, scaledBmp, uri)) {
                    usedPath = uri
                }
                // Only the scaled copy is recycled, so the caller's bitmap stays usable.
                if (scaledBmp != src) scaledBmp.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            System.gc()
            e.printStackTrace()
        }

        // usedPath is set only after a successful save, so any skipped or failed step ends here.
        if (!FileNames.exists(usedPath)) {
            viewModel.messageEvent.postValue(Pair(-1, null))
            return
        }
        ImageCache.recycleAll()
        val rsp = AiVideoRepository.createNewTodo(usedPath, videoItem)
        viewModel.messageEvent.postValue(Pair(1, rsp))
    }
}
