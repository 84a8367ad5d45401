/*
 * Singleton no-result value whose toString always prints the fixed name kotlin.Unit.
 */
package app.core2;

public final class Unit {
    public static final Unit instance = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
