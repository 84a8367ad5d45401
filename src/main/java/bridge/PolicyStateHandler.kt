package bridge

import app.messages.MessageErrors
import config.ConfigStore
import io.flutter.plugin.common.BasicMessageChannel

/** Dart asks for every policy value it stored, as one map. */
class PolicyStateHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            listOf(HashMap(ConfigStore.instance?.values ?: emptyMap<String, String>()))
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
