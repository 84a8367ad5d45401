/*
 * Takes a message whose first element is a map and writes each entry as a string into the
 * preferences from PreferencesProvider. Replies with a list holding one null on success, or with
 * MessageErrors.wrapError for any Throwable, including a message of the wrong shape.
 */
package sync

import app.messages.MessageErrors
import config.PreferencesProvider
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import io.flutter.plugin.common.BasicMessageChannel

/** Dart stores remote settings ([map of key to value]) in the app's remote config. */
class ConfigUpdateHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            val edit = PreferencesProvider.getPreferences(MyApp.appContext).edit()
            for ((key, value) in (message as List<*>)[0] as Map<*, *>) edit.putString(key.toString(), value?.toString())
            edit.apply()
            listOf(null)
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
