package app.analytics

import app.messages.MessageErrors
import io.flutter.plugin.common.BasicMessageChannel

/** Dart asks for a value by key ([key]); the answer comes from [Analytics.ValueProvider]. */
class CacheChannelHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            listOf(Analytics.ValueProvider.resolveValue((message as List<*>)[0] as String))
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
