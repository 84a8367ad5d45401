package bridge

import app.analytics.Analytics

/** Runs when the install and device parameters change: [Analytics.callback] sends them to Dart again. */
class ReferrerEventHandler private constructor() : () -> Unit {
    override fun invoke() {
        Analytics.callback?.invoke()
    }

    companion object {
        @JvmField
        val instance = ReferrerEventHandler()
    }
}
