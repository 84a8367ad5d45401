package Ca;

import java.io.Closeable;

/** Supplies bytes into a buffer. */
public interface J_2 extends Closeable {
    K_2 c();

    long h0(e_2 p0, long p1);
}
