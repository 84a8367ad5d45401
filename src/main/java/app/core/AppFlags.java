package app.core;

public final class AppFlags {
    public static boolean enabled;

    public static final ResetAction resetter = new ResetAction();
}
