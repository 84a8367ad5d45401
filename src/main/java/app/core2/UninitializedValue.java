/*
 * Singleton sentinel that SafeLazy compares by identity to mark a value not yet computed.
 */
package app.core2;

public final class UninitializedValue {
    public static final UninitializedValue instance = new UninitializedValue();
}
