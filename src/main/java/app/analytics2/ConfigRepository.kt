package app.analytics2

import app.analytics.Analytics

/** Each install referrer seen is reported to Dart with the device parameters. */
class ConfigRepository {
    @Synchronized
    fun record(type: Int, referrer: String, meta: Boolean) {
        Analytics.callback?.invoke()
    }
}
