/*
 * Uses the Dart executor as the messenger for outbound channels and owns a main-looper handler;
 * the codec is created lazily once and shared by each channel built in this package.
 */
package app.analytics

import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

class AnalyticsManager(executor: DartExecutor) {

    val client: BinaryMessenger = executor

    val handler = Handler(Looper.getMainLooper())

    companion object {

        @JvmField
        val lazyClient: Lazy<MessageCodec<Any?>> = lazy(ClientFactory)
    }

    object ClientFactory : () -> MessageCodec<Any?> {

        override fun invoke(): MessageCodec<Any?> {
            return StandardMessageCodec.INSTANCE
        }
    }
}
