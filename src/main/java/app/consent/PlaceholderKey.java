/*
 * Final class with no fields that overrides Object's equals and hashCode.
 */
package app.consent;

public final class PlaceholderKey {
    @Override
    public final boolean equals(Object that) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
