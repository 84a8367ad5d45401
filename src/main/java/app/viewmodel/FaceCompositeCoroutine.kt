/*
 * Draws two bitmaps side by side into one 4:3 bitmap, saves it as an image file and reports the
 * outcome through the view model's messageEvent. It first tries a 1024 x 768 canvas and, if that
 * cannot be created, asks for a GC and retries at half size. Exceptions and OutOfMemoryError are
 * caught, so a failed run falls through to the file check and posts Pair(-1, null). A valid file
 * clears the selection store, becomes a new AiVideoRepository entry built with the AiVideoItem,
 * and is posted as Pair(1, entity).
 */
package app.viewmodel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import app.core.BitmapUtils
import app.core.SelectionStore as ImageCache
import app.core.ImageSaver
import app.data.AppPaths
import app.media.FileNames
import data.bean.AiVideoItem
import repository.AiVideoRepository

@Suppress("PropertyName")
internal class FaceCompositeCoroutine(
    private val `$this`: AiVideoViewModel,
    private val `$leftBitmap`: Bitmap,
    private val `$rightBitmap`: Bitmap,
    private val `$listener`: AiVideoItem,
) {
    suspend operator fun invoke() {
        val messageEvent = `$this`.messageEvent
        var resultFile = ""
        val context = `$this`.appContext.applicationContext
        try {
            val maxSize = 1024
            var width = maxSize
            // Height is three quarters of the width: 1024 / 4f * 3 = 768.
            var height = (maxSize / 4f * 3).toInt()
            var outPutB = BitmapUtils.createBitmapSafely(maxSize, height, Bitmap.Config.ARGB_8888)
            if (!BitmapUtils.isBitmapValid(outPutB)) {
                System.gc()
                val size = maxSize / 2
                height = (size / 4f * 3).toInt()
                // The retry uses 512 x (512 / 4 * 3 = 384), which takes a quarter of the pixels
                // of the first attempt.
                outPutB = BitmapUtils.createBitmapSafely(size, height, Bitmap.Config.ARGB_8888)
                if (!BitmapUtils.isBitmapValid(outPutB)) {
                    val msg = "compositeBitmap create input bitmap not valid!"
                    Log.e("ImageUtils", msg)
                    System.gc()
                }
                width = size
            }
            // With no bitmap, resultFile stays unset and the file check below posts failure.
            if (outPutB != null) {
                val canvas = Canvas(outPutB)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // left and right halves of the output image
                val rectLeft = Rect(0, 0, width / 2, height)
                val rectRight = Rect(width / 2, 0, width, height)
                // A null source rect draws the whole bitmap scaled into its half, e.g. 512 x 768
                // at full size, without keeping its aspect ratio.
                canvas.drawBitmap(`$leftBitmap`, null, rectLeft, paint)
                canvas.drawBitmap(`$rightBitmap`, null, rectRight, paint)
                // The composite goes under the base path in /face/.aiVideoTemp, where
                // createImageFilePath picks the file path.
                val path = AppPaths.getBasePath(context) + "/face/" + ".aiVideoTemp"
                val resPath = ImageSaver.createImageFilePath(path)
                val success = ImageSaver.saveBitmapToUri(context, outPutB, resPath)
                if (success) {
                    resultFile = resPath
                }
                // Once the file is written the pixels are not needed, because only the path is
                // passed on.
                if (!outPutB.isRecycled) {
                    outPutB.recycle()
                    outPutB.isRecycled
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            System.gc()
            e.printStackTrace()
        }
        // The outcome is judged by the file at resultFile, so a save that reported success but
        // left no valid file still posts -1.
        if (!FileNames.isFileValid(resultFile)) {
            messageEvent.value = Pair(-1, null)
            return
        }
        // The store is recycled only after a valid file exists, so a failed composite leaves it
        // untouched.
        ImageCache.recycleAll()
        val entity = AiVideoRepository.createNewTodo(resultFile, `$listener`)
        messageEvent.value = Pair(1, entity)
    }
}
