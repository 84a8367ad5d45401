/*
 * Answers each Dart channel call with one stored install-referrer value, sent as a one-element
 * list.
 */
package dispatch

import app.analytics2.ReferrerManager
import app.messages.MessageErrors
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import io.flutter.plugin.common.BasicMessageChannel

/** Dart reads a stored install-referrer value ([key]); type 1 reads strings, other types numbers. */
class SharedMessageHandler(val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            val key = (message as List<*>)[0] as String
            val prefs = ReferrerManager.getPrefs(MyApp.appContext)
            // A missing number reads as -1. A value stored under another type makes the getter
            // throw, and that error is sent back wrapped.
            listOf(if (type == 1) prefs.getString(key, "") else prefs.getInt(key, -1))
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
