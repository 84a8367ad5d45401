/*
 * Wraps a response body so that reads go through a ProgressSource, which reports progress to the
 * dispatcher. The content type and length are taken unchanged from the wrapped body.
 */
package app.net

import okio.BufferedSource
import okio.buffer

import okhttp3.MediaType
import okhttp3.ResponseBody

class ProgressResponseBody(
    val url: String,
    val responseBody: ResponseBody,
    val listener: ProgressDispatcher?
) : ResponseBody() {
    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource {
        // Each call to source() builds a new ProgressSource, so its byte count starts at zero.
        val forwardingSource = ProgressSource(responseBody.source(), this)
        return forwardingSource.buffer()
    }
}
