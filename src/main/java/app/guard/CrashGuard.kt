package app.guard

import android.util.Log
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

// A class whose guarded work has thrown once is turned off for the rest of the process.
object CrashGuard {
    private val disabled: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())

    @JvmStatic
    fun isDisabled(owner: Any): Boolean = owner in disabled

    @JvmStatic
    fun handleThrowable(owner: Any, t: Throwable) {
        disabled.add(owner)
        Log.w("CrashGuard", "disabled $owner", t)
    }
}
