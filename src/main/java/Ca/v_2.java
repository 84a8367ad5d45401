/*
 * Holds one shared JDK logger, which I_2 uses to warn about failed socket closes.
 */
package Ca;

import java.util.logging.Logger;

public final class v_2 {
    public static final Logger a = Logger.getLogger("okio.Okio");
}
