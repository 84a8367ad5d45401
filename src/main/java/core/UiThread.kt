package core

import android.os.Handler
import android.os.Looper

object UiThread {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs the action once on the main thread. */
    fun runOnce(action: () -> Unit) {
        handler.post(action)
    }
}
