// Stand-in for the dev.hardstone native decoder (not served): its native check can't run here, so it
// never verifies the app and its flag `a` stays false.
package dev.hardstone.decode;

public final class Decoder {
    /** True once the native check has verified the app. */
    public static boolean a;

    private Decoder() {
    }
}
