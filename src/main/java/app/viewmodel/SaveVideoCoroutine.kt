package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.core.App
import app.core.ImageSaver
import android.media.MediaScannerConnection
import app.media.StorageUtils
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine
import repository.AiVideoRepository
import repository.ResourceDownloader

class SaveVideoCoroutine(
    private val viewModel: AiVideoShopViewModel,
    private val todo: AiVideoTodo,
    private val sourcePath: String
) {
    suspend fun run() {
        val liveData = viewModel.progressLiveData
        val downloadUrl = todo.downloadUrl
        val uuid = todo.uuid

        // Suspends until the download listener reports whether the file arrived
        val ok = suspendCancellableCoroutine<Boolean> { cont ->
            val ab = AtomicBoolean(false)
            val callback = FileCallback(ab, cont)
            ResourceDownloader.addListener(uuid, callback)
            try {
                val source = File(sourcePath)
                ResourceDownloader.downloadFile(App.getContext(), downloadUrl, source.parentFile!!.name, source.name, uuid)
            } catch (e: Exception) {
                // A thrown error, including a source path with no parent folder, is reported as a
                // false result for the same uuid instead of escaping the block.
                ResourceDownloader.postResult(ResourceDownloader, uuid, false)
            }
        }

        if (!ok) {
            liveData.postValue(-2)
            return
        }

        val destPath = ImageSaver.createVideoFilePath(MyApp.AppContextHolder.getContext(), false)

        var saveSuccess = false
        // The storage state must equal "mounted"; otherwise, or with under 20 MB free, no copy is
        // made and -3 is posted.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Log.e("SaveUtils", "toSave: failed SD卡不存在")
        } else {
            val availableMb = StorageUtils.getExternalAvailableSpaceMb()
            Log.e("SaveUtils", "memorySize:" + availableMb.toString())
            if (20.0f > availableMb) {
                Log.e("SaveUtils", "toSave: failed 可用空间少于20M")
            } else {
                var fos: FileOutputStream? = null
                var fis: FileInputStream? = null
                var src: File? = null
                try {
                    fos = FileOutputStream(destPath)
                    src = File(sourcePath)
                    fis = FileInputStream(src)
                    fis.copyTo(fos)
                    MediaScannerConnection.scanFile(App.getContext(), arrayOf(destPath), null, null)
                    saveSuccess = true
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try { fos?.close() } catch (_: Exception) {}
                    try { fis?.close() } catch (_: Exception) {}
                    // The downloaded source is deleted once a copy was attempted, whether or not
                    // it succeeded.
                    try { src?.delete() } catch (_: Exception) {}
                }
            }
        }

        if (saveSuccess) {
            todo.savePath = destPath
            AiVideoRepository.getDao().updateTodo(todo.uuid, destPath)
            viewModel.todoQueryLiveData.postValue(Pair(2, todo))
            liveData.postValue(2)
        } else {
            liveData.postValue(-3)
        }
    }
}
