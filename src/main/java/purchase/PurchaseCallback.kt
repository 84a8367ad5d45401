package purchase

import app.data.AppPrefs
import app.messages.MessageErrors
import io.flutter.plugin.common.BasicMessageChannel

/** Dart asks whether the user has Pro access; the answer is the app's own check. */
class PurchaseCallback : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            listOf(AppPrefs.hasAccess())
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
