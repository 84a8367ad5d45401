/*
 * Returns a new AtomicBoolean set to false for any key, ignoring the key.
 */
package repository

import java.util.concurrent.atomic.AtomicBoolean

class AtomicFlagFactory :
    kotlin.jvm.functions.Function1<String, AtomicBoolean> {
    override fun invoke(p1: String): AtomicBoolean {
        return AtomicBoolean(false)
    }
}
