package click

import android.os.SystemClock

// Lets one click through per key within the given interval.
object ClickGuard {
    private val lastClicks = HashMap<String, Long>()

    @JvmStatic
    fun isValidClick(intervalMs: Long, key: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[key]
        if (last != null && now - last < intervalMs) return false
        lastClicks[key] = now
        return true
    }
}
