/*
 * Posted by Analytics.postToMain, it sends type and value as a two-element list over a newly built
 * channel, expects no reply, and prints and drops any send failure.
 */
package app.analytics

import io.flutter.plugin.common.BasicMessageChannel
import app.tasks.StringDecoder

class DispatchTask(val manager: AnalyticsManager, val type: String, val value: String?) :
    Runnable {

    override fun run() {
        StringDecoder.decode("", "")
        try {
            BasicMessageChannel<Any?>(
                manager.client, StringDecoder.decode("", ""),
                AnalyticsManager.lazyClient.value, null
            ).send(
                listOf(type, value),
                null
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
