package messaging

import app.analytics.Analytics
import app.messages.MessageErrors
import io.flutter.plugin.common.BasicMessageChannel

/** Dart sets a user property ([key, value]): type 2 also hands it to Firebase, other types only keep it. */
class SwitchingMessageHandler(val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            val args = message as List<*>
            val key = args[0] as String
            val value = args[1] as String
            val app = Analytics.app
            if (type == 2 && app != null) Analytics.setUserProperty(app, key, value) else Analytics.userProperties[key] = value
            listOf(null)
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
