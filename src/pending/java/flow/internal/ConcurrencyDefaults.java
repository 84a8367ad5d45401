/*
 * Reads the default flow concurrency from a system property once, when the class loads. The
 * default is 16, bounded between 1 and Integer.MAX_VALUE.
 */
package flow.internal;

import app.util2.RuntimeUtils;

public final class ConcurrencyDefaults {
    public static final int initialValue;

    static {
        initialValue = RuntimeUtils.getSystemPropertyInt("kotlinx.coroutines.flow.defaultConcurrency", 16, 1, Integer.MAX_VALUE);
    }
}
