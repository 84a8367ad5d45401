/*
 * Copies an image file to the public save location, deletes the source and posts the final path to
 * viewModel.urlLiveData. On API 30 and above the target comes from a MediaStore URI made by
 * ImageSaver. Below that, a Retouch_ .png name is created in AppPaths.saveDir, and a plain file
 * standing in place of that directory is replaced first.
 */
package app.viewmodel

import android.os.Build
import app.data.AppPaths
import app.media.FileNames
import app.media.UriUtils
import app.core.ImageSaver
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

suspend fun moveImage(viewModel: SaveViewModel, imagePath: String) {
    val context = viewModel.appContext
    val imgTitle: String
    if (Build.VERSION.SDK_INT >= 30) {
        imgTitle = ImageSaver.createMediaStoreImageUri(context).toString()
    } else {
        val dir = File(AppPaths.saveDir)
        if (dir.exists() && !dir.isDirectory) dir.delete()
        if (!dir.exists()) dir.mkdirs()
        imgTitle = FileNames.createFileName("${AppPaths.saveDir}/Retouch_", ".png")
    }

    val filePathNew = UriUtils.getFilePath(context, UriUtils.toUri(imgTitle))
    var success = false
    try {
        val input = FileInputStream(imagePath)
        val output = FileOutputStream(filePathNew)
        val buffer = ByteArray(1024)
        while (true) {
            val length = input.read(buffer)
            if (length <= 0) break
            output.write(buffer, 0, length)
        }
        input.close()
        output.close()
        success = true
    } catch (e: Exception) {
        viewModel.urlLiveData.postValue(if (success) filePathNew else imagePath)
        return
    }
    FileNames.deleteFile(File(imagePath))
    viewModel.urlLiveData.postValue(if (success) filePathNew else imagePath)
}
