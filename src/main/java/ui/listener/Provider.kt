/*
 * A process-wide singleton holding a single NotchScreenHelper, which getNotchScreen returns typed
 * as Any.
 */
package ui.listener

/** Hands out the app's one [NotchScreenHelper]. */
class Provider private constructor() {
    private val notchScreen = NotchScreenHelper()

    fun getNotchScreen(): Any = notchScreen

    companion object {
        private val instance = Provider()

        @JvmStatic
        fun getInstance(): Provider = instance
    }
}
