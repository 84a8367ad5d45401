/*
 * Declares an empty final class with no fields or methods.
 */
package Ca;

public final class y {}
