/*
 * Error for an unimplemented operation; the int constructor ignores its argument and uses a fixed
 * message.
 */
package app.core2;

public final class NotImplementedError extends Error {
    public NotImplementedError(int i) {
        super("An operation is not implemented.");
    }

    public NotImplementedError(String str) {
        super(str);
    }
}
