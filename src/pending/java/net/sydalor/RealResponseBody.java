/*
 * ResponseBody whose content type, content length and buffer are fixed at construction and
 * returned unchanged by the getters. The buffer is the source that the inherited string() reads
 * and closes and close() releases.
 */
package net.sydalor;

import app.connection.Buffer;
import app.connection.BufferedSource;

public final class RealResponseBody extends ResponseBody {
    public final MediaType contentType;
    /**
     * The length is reported as given; nothing here checks it against the bytes held in the
     * buffer.
     */
    public final long contentLength;
    public final Buffer source;

    public RealResponseBody(MediaType mediaType, long j, Buffer buffer) {
        this.contentType = mediaType;
        this.contentLength = j;
        this.source = buffer;
    }

    @Override // net.sydalor.ResponseBody
    public final long getContentLength() {
        return this.contentLength;
    }

    @Override // net.sydalor.ResponseBody
    public final MediaType getContentType() {
        return this.contentType;
    }

    @Override // net.sydalor.ResponseBody
    public final BufferedSource getSource() {
        return this.source;
    }
}
