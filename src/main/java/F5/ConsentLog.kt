/*
 * Sends the consent flow's messages and failures to the Android log under one tag, through a
 * single shared instance that getInstance returns.
 */
package F5

import android.util.Log

/** Log lines of the consent request. */
class ConsentLog private constructor() {
    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun logError(e: Throwable) {
        Log.e(TAG, "consent request failed", e)
    }

    companion object {
        private const val TAG = "ConsentManager"
        private val instance = ConsentLog()

        @JvmStatic
        fun getInstance(): ConsentLog = instance
    }
}
