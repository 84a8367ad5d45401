/*
 * Keeps the launch count and the first-launch time in the launch_clock preferences file.
 * recordLaunch raises the count and writes the time once; snapshot reads both values.
 */
package timing

import android.content.Context
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp

/** Counts the app's launches and keeps the time of the first one (-1 before any launch was recorded). */
class ClockManager private constructor() {

    class Snapshot(val time: Long, val count: Int)

    private fun prefs() = MyApp.appContext.getSharedPreferences("launch_clock", Context.MODE_PRIVATE)

    fun snapshot(): Snapshot {
        val p = prefs()
        return Snapshot(p.getLong("first_launch_time", -1L), p.getInt("launch_count", 0))
    }

    @Synchronized
    fun recordLaunch() {
        val p = prefs()
        val edit = p.edit().putInt("launch_count", p.getInt("launch_count", 0) + 1)
        // The time is written only while the stored value is still the -1 default, so later
        // launches keep the first launch's time.
        if (p.getLong("first_launch_time", -1L) == -1L) edit.putLong("first_launch_time", System.currentTimeMillis())
        edit.apply()
    }

    companion object {
        private val instance = ClockManager()

        @JvmStatic
        fun getInstance(): ClockManager = instance
    }
}
