package app.net

/** Download progress of one URL. The dispatcher calls [update]; a listener overrides either name. */
interface ProgressListener {
    fun onProgress(url: String, progress: Int, size: Long, finished: Boolean) {}

    fun update(url: String, progress: Int, contentLength: Long, done: Boolean) = onProgress(url, progress, contentLength, done)
}
