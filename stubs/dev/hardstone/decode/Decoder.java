// Stand-in for the dev.hardstone native decoder (not served): its native check can't run here, so it
// never verifies the app and its flag `a` stays false.
package dev.hardstone.decode;

public final class Decoder {
    /** True once the native check has verified the app. */
    public static boolean a;

    private Decoder() {
    }

    /** The native reader of an asset's protected text; its library can't load here. */
    public static String getAllJsonNative(android.content.res.AssetManager assets, String path) {
        throw new UnsatisfiedLinkError("native decoder not loaded: " + path);
    }
}
