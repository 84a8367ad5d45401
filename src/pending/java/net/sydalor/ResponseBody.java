/*
 * Base for response bodies. Subclasses supply the content type, the length and a BufferedSource,
 * and string() reads that source fully into text and closes it.
 */
package net.sydalor;

import app.connection.BufferedSource;
import app.text.Charsets;
import app.util.ArrayHelper;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import net.internal.Util;

public abstract class ResponseBody implements Closeable {
    public abstract long getContentLength();

    public abstract MediaType getContentType();

    public abstract BufferedSource getSource();

    public final String string() throws IOException {
        BufferedSource bufferedSource = getSource();
        String readString;
        try {
            MediaType contentType = getContentType();
            Charset charset = null;
            if (contentType != null) {
                // The charset comes from the content type, with UTF-8 as the default when there is
                // no content type or it names none. That charset and the source go to
                // Util.bomAwareCharset, whose result decodes the text.
                charset = contentType.charset(Charsets.UTF_8);
            }
            if (charset == null) {
                charset = Charsets.UTF_8;
            }
            readString = bufferedSource.readString(Util.bomAwareCharset(bufferedSource, charset));
        } catch (Throwable th) {
            // On any failure, the source is passed with the throwable to
            // ArrayHelper.closeSuppressed, and the original throwable is rethrown.
            try {
                throw th;
            } finally {
                ArrayHelper.closeSuppressed(bufferedSource, th);
            }
        }
        // This line is reached only on success, so each path closes the source once.
        bufferedSource.close();
        return readString;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        // Releases the source through Util.closeQuietly. string() already closes the source
        // itself.
        Util.closeQuietly(getSource());
    }
}
