/*
 * Exposes Kotlin's lazy and compareValues as static methods for Java callers. The pair lazy and
 * createLazy make the same call, and so do compareValues and compare.
 */
package app.tasks

/** Lazy values and null-safe comparisons (null first). */
object CompareUtils {
    @JvmStatic fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
    @JvmStatic fun <T> createLazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
    @JvmStatic fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
    @JvmStatic fun <T : Comparable<*>> compare(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
