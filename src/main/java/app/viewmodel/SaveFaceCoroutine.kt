/*
 * Takes the crop from the editor view and posts it to cropResult as Triple(code, path, bitmap): -1
 * with nulls when there is no crop or the save fails, and 1 otherwise. With saveLocal false
 * nothing is written and the path is "notSave_" plus the current time in milliseconds. With
 * saveLocal true the bitmap is saved under /face/.faceTemp in the base path, and that file path is
 * posted.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop.CropEditorView
import app.core.ImageSaver
import app.data.AppPaths

@Suppress("PropertyName")
internal class SaveFaceCoroutine(
    private val `$this_save`: CropEditorView,
    private val `$this`: MediaSelectViewModel,
    private val `$saveLocal`: Boolean,
) {
    suspend operator fun invoke() {
        val context = `$this`.appContext
        val ld = `$this`.cropResult
        val cropBitmap = `$this_save`.getCropBitmap()
        if (cropBitmap == null) {
            ld.postValue(Triple(-1, null, null))
            return
        }
        if (!`$saveLocal`) {
            val path = "notSave_" + System.currentTimeMillis()
            ld.postValue(Triple(1, path, cropBitmap))
            return
        }
        val matePath = AppPaths.getBasePath(context) + "/face/" + ".faceTemp"
        val resPath = ImageSaver.createImageFilePath(matePath)
        val out2 = ImageSaver.saveBitmapToUri(context, cropBitmap, resPath)
        if (!out2) {
            ld.postValue(Triple(-1, null, null))
            return
        }
        ld.postValue(Triple(1, resPath, cropBitmap))
    }
}
