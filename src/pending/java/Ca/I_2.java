/*
 * Handles a timeout by closing the stored socket and turns I/O failures into timeout exceptions.
 * j() closes the socket and logs a warning instead of throwing when the close fails. k() builds a
 * SocketTimeoutException that carries the given cause.
 */
package Ca;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

/** Closes the socket when the timeout fires. */
public final class I_2 extends b_2 {
    public final Socket m;

    public I_2(Socket m) {
        this.m = m;
    }

    @Override
    public final void j() {
        Socket m = this.m;
        try {
            // A successful close returns at once, so nothing is logged.
            m.close();
            return;
        } catch (Exception e) {
            v_2.a.log(Level.WARNING, "Failed to close timed out socket " + m, e);
        } catch (AssertionError e) {
            // An AssertionError is rethrown unless u_2.c accepts it; an accepted one is logged
            // like any other close failure.
            if (!u_2.c(e)) {
                throw e;
            }
            v_2.a.log(Level.WARNING, "Failed to close timed out socket " + m, e);
        }
    }

    // Wraps the given cause in a SocketTimeoutException.
    public final IOException k(IOException e) {
        SocketTimeoutException e1 = new SocketTimeoutException("timeout");
        // A null cause leaves the new exception with no cause set.
        if (e != null) {
            e1.initCause(e);
        }
        return e1;
    }
}
