/*
 * Caches a lazily computed value with no locking; initializer must be assigned before the first
 * read, or the !! throws NullPointerException.
 */
package app.core2

import java.io.Serializable

internal class UnsafeLazy<out T> : Lazy<T>, Serializable {
    var initializer: (() -> @UnsafeVariance T)? = null
    var cachedValue: Any? = UninitializedValue

    override val value: T
        get() {
            if (cachedValue === UninitializedValue) {
                // After the first run, later reads return cachedValue without calling the cleared
                // initializer.
                cachedValue = initializer!!()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return cachedValue as T
        }

    override fun toString(): String =
        if (cachedValue !== UninitializedValue) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = InitializedLazy(value)
}
