package bridge

import app.messages.MessageErrors
import config.ConfigStore
import io.flutter.plugin.common.BasicMessageChannel

/** Dart stores a policy value ([key, value]; a null value removes it). */
class PolicyUpdateHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            val args = message as List<*>
            ConfigStore.instance?.put(args[0] as String, args[1]?.toString())
            listOf(null)
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
