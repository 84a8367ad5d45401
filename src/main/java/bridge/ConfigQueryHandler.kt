package bridge

import app.messages.MessageErrors
import config.PreferencesProvider
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import io.flutter.plugin.common.BasicMessageChannel

/** Dart reads a remote setting ([key]) from the app's stored remote config; null when none is stored. */
class ConfigQueryHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            listOf(PreferencesProvider.getString(MyApp.appContext, (message as List<*>)[0] as String, null))
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
