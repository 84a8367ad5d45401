package app.analytics2

import app.analytics.Analytics

/** The install referrers seen by source type; each new one is reported to Dart with the device parameters. */
class ConfigRepository {
    val records = LinkedHashMap<Int, String>()
    var metaRecorded = false

    @Synchronized
    fun record(type: Int, referrer: String, meta: Boolean) {
        records[type] = referrer
        if (meta) metaRecorded = true
        Analytics.callback?.invoke()
    }
}
