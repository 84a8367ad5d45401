/*
 * Writes a successful Retrofit response body to fileName inside dir and reports the outcome to
 * ResourceDownloader under tag. The body is copied to a .tmp file and then renamed onto the
 * destination, so the destination name appears only after copying ends. An error status, a missing
 * body stream, a failed rename or an exception ends in postResult with false; success sends
 * progress 100 and then true.
 */
package repository

import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FileCallback(
    val dir: File,
    val fileName: String,
    url: String,
    val tag: String
) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        ResourceDownloader.postResult(ResourceDownloader, tag, false)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (!response.raw().isSuccessful) {
            ResourceDownloader.postResult(ResourceDownloader, tag, false)
            return
        }
        val body = response.body()
        val inputStream = body?.source()?.inputStream()
        val basePath = dir.absolutePath
        try {
            // Write to a temp file first, then rename into place
            val tmpFile  = File("$basePath/$fileName.tmp")
            val destFile = File("$basePath/$fileName")
            if (!tmpFile.exists()) tmpFile.createNewFile()

            if (inputStream != null && tmpFile.outputStream().use { inputStream.copyTo(it) } >= 0 && tmpFile.renameTo(destFile)) {
                ResourceDownloader.notifyProgress(100, tag)
                ResourceDownloader.postResult(ResourceDownloader, tag, true)
                return
            }

            // Removes both the temp file and any destination file, so isFileCached later reports
            // the file as absent and a new request downloads it again.
            tmpFile.delete()
            destFile.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ResourceDownloader.postResult(ResourceDownloader, tag, false)
    }
}
