/*
 * Counts the bytes read from a response body and, after every read, reports the body's URL, a
 * percentage of the declared length, the length and an end flag to the body's listener.
 */
package app.net

import kotlin.math.roundToInt

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource

class ProgressSource(delegate: BufferedSource, private val body: ProgressResponseBody) : ForwardingSource(delegate) {
    private var bytesRead: Long = 0 // Number of bytes read so far

    override fun read(sink: Buffer, byteCount: Long): Long {
        // A result of -1 means the stream is exhausted; it is returned to the caller as-is.
        val bytesReadInOperation: Long = super.read(sink, byteCount) // Read from the underlying source

        // Percentage example: 512 of 2048 bytes gives 25. If the length is unknown (-1) or zero,
        // the value is 0 until the end-of-stream read, which reports 100 with done set to true.
        // With no listener, nothing is counted.
        body.listener?.let {
            // Update total bytes read
            if (bytesReadInOperation != -1L) {
                bytesRead += bytesReadInOperation
            }

            // Trigger progress listener
            it.update(
                body.url,
                if (body.responseBody.contentLength() > 0L) {
                    (bytesRead * 100f / body.responseBody.contentLength()).roundToInt()
                } else if (bytesReadInOperation == -1L) 100 else 0,
                body.responseBody.contentLength(),
                bytesReadInOperation == -1L
            )
        }

        return bytesReadInOperation
    }
}
