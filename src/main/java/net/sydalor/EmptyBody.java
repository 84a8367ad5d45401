/*
 * Abstract type with no members; its shared EMPTY instance is an anonymous subclass usable as a
 * ready-made value.
 */
package net.sydalor;

public abstract class EmptyBody {
    public static final EmptyBody EMPTY = new EmptyBody() {
    };
}
