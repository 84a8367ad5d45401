/*
 * Minimal supplier contract: getValue returns the held value, computing it first where an
 * implementation defers that.
 */
package app.core2;

public interface Lazy<T> {
    T getValue();
}
