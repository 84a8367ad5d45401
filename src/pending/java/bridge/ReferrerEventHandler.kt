package bridge

import app.analytics.StatusReportAction

/** Runs when the install and device parameters change: they are sent to Dart again. */
class ReferrerEventHandler private constructor() : () -> Unit {
    override fun invoke() {
        StatusReportAction()
    }

    companion object {
        @JvmField
        val instance = ReferrerEventHandler()
    }
}
