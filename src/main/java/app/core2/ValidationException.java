/*
 * Unchecked exception that only passes its message to RuntimeException.
 */
package app.core2;

public final class ValidationException extends RuntimeException {
    public ValidationException(String message) {
        super(message);
    }
}
