/*
 * Declares a sink that is also a WritableByteChannel. Each write method returns an f_2, so calls
 * can be chained.
 */
package Ca;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/** A sink with an internal buffer. */
public interface f_2 extends H_2, WritableByteChannel {
    f_2 A0(long p0);

    f_2 M(int p0, byte[] p1);

    f_2 O(String p0);

    f_2 U(long p0);

    e_2 b();

    @Override
    void flush() throws IOException;

    f_2 u(h_2 p0);

    f_2 write(byte[] p0);

    f_2 writeByte(int p0);

    f_2 writeInt(int p0);

    f_2 writeShort(int p0);
}
