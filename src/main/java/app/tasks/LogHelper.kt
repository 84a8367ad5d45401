package app.tasks

import android.util.Log

// Writes caught errors to the log.
class LogHelper private constructor() {
    fun logError(e: Throwable) {
        Log.e("LogHelper", e.message, e)
    }

    companion object {
        private val instance = LogHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
