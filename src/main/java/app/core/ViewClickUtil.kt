/*
 * Keeps a view's last click time as a Long in its tag under one fixed key. Reads return 0 when
 * there is no tag or the stored tag isn't a Long.
 */
package app.core

import android.view.View

fun <T : View> T.getViewTimestamp(): Long {
    return getTag(1766613352) as? Long ?: 0L
}

fun <T : View> T.setViewTimestamp(timestamp: Long) {
    setTag(1766613352, timestamp)
}

object ViewClickUtil {
    @JvmStatic fun getLastClickTime(view: View): Long = view.getViewTimestamp()
    @JvmStatic fun setLastClickTime(view: View, time: Long) = view.setViewTimestamp(time)
}
