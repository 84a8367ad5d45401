/*
 * NullPointerException subtype, built either without a message or with a given one.
 */
package app.core2;

public final class NullValueException extends NullPointerException {
    public NullValueException() {}

    public NullValueException(String str) {
        super(str);
    }
}
