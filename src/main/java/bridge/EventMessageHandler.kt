package bridge

import app.analytics.Analytics
import app.messages.MessageErrors
import io.flutter.plugin.common.BasicMessageChannel

/** Dart sends an analytics event as JSON ([json]); [Analytics.ValueProvider] logs it. */
class EventMessageHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            Analytics.ValueProvider.logBundle((message as List<*>)[0] as String)
            listOf(null)
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
