/*
 * Computes a value on its first read and caches it, using double-checked locking so that
 * concurrent readers share a single successful initialization.
 */
package app.core2

import java.io.Serializable

internal class SynchronizedLazy<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    /**
     * Cleared after a successful run so that whatever the lambda captured can be collected.
     */
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var cachedValue: Any? = UninitializedValue
    private val lock = this

    override val value: T
        get() {
            val v1 = cachedValue
            if (v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return v1 as T
            }

            return synchronized(lock) {
                val v2 = cachedValue
                if (v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (v2 as T)
                } else {
                    // If the initializer throws, cachedValue stays unset and the next read tries
                    // again.
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun toString(): String =
        if (cachedValue !== UninitializedValue) value.toString() else "Lazy value not initialized yet."

    /**
     * Java serialization writes this replacement instead, and reading value here forces
     * initialization first.
     */
    private fun writeReplace(): Any = InitializedLazy(value)
}
