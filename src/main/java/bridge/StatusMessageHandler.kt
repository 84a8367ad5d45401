package bridge

import app.analytics2.DeviceInfoUtil
import app.messages.MessageErrors
import io.flutter.plugin.common.BasicMessageChannel

/** Dart asks for the install and device parameters; the answer is their JSON. */
class StatusMessageHandler : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(try {
            listOf(DeviceInfoUtil.buildParamsJson())
        } catch (e: Throwable) {
            MessageErrors.wrapError(e)
        })
    }
}
