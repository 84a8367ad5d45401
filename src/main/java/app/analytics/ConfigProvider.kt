package app.analytics

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** The codec of the Dart module's remote-config channels. */
object ConfigProvider {
    @JvmField
    val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
