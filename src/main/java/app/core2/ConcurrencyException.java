/*
 * Unchecked exception with no state of its own, giving callers a distinct type to catch.
 */
package app.core2;

public final class ConcurrencyException extends RuntimeException {
}
