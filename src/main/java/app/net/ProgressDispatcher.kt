/*
 * Passes each progress update on to the listener registered under the same URL in ServiceRegistry,
 * or drops it if none is registered.
 */
package app.net

class ProgressDispatcher : ProgressListener {
    override fun update(url: String, progress: Int, contentLength: Long, done: Boolean) {
        val listener = ServiceRegistry.progressListeners[url]
        listener?.update(url, progress, contentLength, done)
    }
}
