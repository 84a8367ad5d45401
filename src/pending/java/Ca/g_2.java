/*
 * Declares a source that is also a ReadableByteChannel. It offers reads of single bytes, shorts,
 * ints, strings and byte sequences, plus an InputStream view. Several of these reads and skips
 * declare EOFException for input that ends too soon.
 */
package Ca;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/** A source with an internal buffer. */
public interface g_2 extends J_2, ReadableByteChannel {
    String D(long p0) throws EOFException;

    long D0() throws EOFException;

    InputStream F0();

    String R(Charset p0);

    boolean X(long p0);

    e_2 b();

    long e0(e_2 p0);

    String f0() throws EOFException;

    int k(w_2 p0);

    h_2 l(long p0) throws EOFException;

    String l0();

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    void skip(long p0) throws EOFException;

    void y0(long p0) throws EOFException;
}
