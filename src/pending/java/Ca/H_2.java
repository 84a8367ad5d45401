package Ca;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/** Receives bytes from a buffer; can be flushed and closed. */
public interface H_2 extends Closeable, Flushable {
    K_2 c();

    @Override
    void close();

    @Override
    void flush() throws IOException;

    void w0(e_2 p0, long p1);
}
