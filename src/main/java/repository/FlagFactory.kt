/*
 * Supplies a new AtomicBoolean, initially false, for any string key.
 */
package repository

import java.util.concurrent.atomic.AtomicBoolean

internal class FlagFactory : (String) -> AtomicBoolean {
    override fun invoke(key: String): AtomicBoolean {
        return AtomicBoolean(false)
    }
}
