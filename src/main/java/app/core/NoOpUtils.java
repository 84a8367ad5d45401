/*
 * Offers one static method whose body does nothing.
 */
package app.core;

public final class NoOpUtils {
    public static void doNothing() { /* No-op */ }
}
