package app.core

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build

/** Device and build facts the screens size themselves by. */
object DeviceUtils {
    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** A release build's version name ends with a digit; test builds carry a suffix. */
    @JvmStatic
    fun endsWithDigit(context: Context): Boolean = getVersionName(context).lastOrNull()?.isDigit() == true

    /** The settings screen's extra toggle is hidden in release builds. */
    @JvmStatic
    fun isSettingToggleHidden(context: Context): Boolean = endsWithDigit(context)

    /** Release builds keep their logs quiet. */
    @JvmStatic
    fun shouldMuteLogs(context: Context): Boolean = endsWithDigit(context)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Halves an image size on low-memory devices. */
    @JvmStatic
    fun adjustForMemory(context: Context, size: Int): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return size
        return if (am.isLowRamDevice || am.memoryClass < 128) size / 2 else size
    }

    /** The top inset the display cutout or status bar takes, in pixels. */
    @JvmStatic
    fun getNotchHeight(activity: Activity): Int {
        val insets = activity.window?.decorView?.rootWindowInsets
        if (insets != null) {
            val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) insets.displayCutout?.safeInsetTop ?: 0 else 0
            @Suppress("DEPRECATION")
            return maxOf(cutout, insets.systemWindowInsetTop)
        }
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
