/*
 * Forwards download progress under 100 to ResourceDownloader; FileCallback reports the 100.
 */
package repository

class ProgressListener(val tag: String) : app.net.ProgressListener {

    override fun onProgress(url: String, progress: Int, size: Long, finished: Boolean) {
        if (progress < 100) ResourceDownloader.notifyProgress(progress, tag)
    }
}
