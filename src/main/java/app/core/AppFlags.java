/*
 * Holds a mutable global int switch, starting at 1, and one shared ResetAction.
 */
package app.core;

public final class AppFlags {
    public static int enabled = 1;

    public static final ResetAction resetter = new ResetAction();
}
