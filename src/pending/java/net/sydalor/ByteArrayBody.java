/*
 * Request body backed by a byte array. The reported content length is the stored length rather
 * than the array's size, and writeTo hands that same length and the array to the sink.
 */
package net.sydalor;

import app.connection.BufferedSink;

public final class ByteArrayBody extends RequestBody {
    public final byte[] bytes;
    public final MediaType contentType;
    public final int length;

    public ByteArrayBody(MediaType mediaType, int i, byte[] bArr) {
        this.contentType = mediaType;
        this.length = i;
        this.bytes = bArr;
    }

    @Override // okhttp3.RequestBody
    public final long getContentLength() {
        return this.length;
    }

    @Override // okhttp3.RequestBody
    public final MediaType getContentType() {
        return this.contentType;
    }

    @Override // okhttp3.RequestBody
    public final void writeTo(BufferedSink bufferedSink) {
        bufferedSink.write(this.length, this.bytes);
    }
}
