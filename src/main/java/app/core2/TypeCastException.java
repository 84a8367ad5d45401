/*
 * ClassCastException subtype that only passes its message to the parent.
 */
package app.core2;

public final class TypeCastException extends ClassCastException {
    public TypeCastException(String message) {
        super(message);
    }
}
