package app.textaction;

import android.content.pm.PackageManager;

/* Android 13+ 调用 queryIntentActivities(Intent, ResolveInfoFlags) 时使用的 flags（值为 0）。 */
public final class ResolveFlags {

    public static PackageManager.ResolveInfoFlags createResolveFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }
}
