/*
 * Like ProgressListener: progress under 100 reaches ResourceDownloader.notifyProgress by tag.
 */
package repository

class TagProgressListener(val tag: String) : app.net.ProgressListener {

    override fun onProgress(url: String, progress: Int, size: Long, finished: Boolean) {
        if (progress < 100) ResourceDownloader.notifyProgress(progress, tag)
    }
}
