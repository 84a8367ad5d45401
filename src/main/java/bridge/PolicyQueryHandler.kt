package bridge

import app.messages.MessageErrors
import config.ConfigStore
import io.flutter.plugin.common.BasicMessageChannel

/** Dart reads back a policy value it stored ([key]); null when it stored none. */
class PolicyQueryHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            listOf(ConfigStore.instance?.get((message as List<*>)[0] as String))
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
