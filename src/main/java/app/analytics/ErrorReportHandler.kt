package app.analytics

import android.util.Log
import app.messages.MessageErrors
import io.flutter.plugin.common.BasicMessageChannel

/** Dart reports an error ([text]): it goes to the log. */
class ErrorReportHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            Log.e("Dart", (message as List<*>)[0].toString())
            listOf(null)
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
