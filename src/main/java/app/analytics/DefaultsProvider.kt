package app.analytics

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** What the Dart module asks the app for: values by key, and analytics events to log. */
interface DefaultsProvider {
    fun resolveValue(key: String): String

    fun logBundle(jsonValue: String)

    companion object {
        @JvmField
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}
