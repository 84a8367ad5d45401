package app.analytics

import app.audio.NoOpCallback
import app.tasks.StringDecoder

class DispatchTask(val manager: AnalyticsManager, val type: String, val value: String?) :
    Runnable {

    override fun run() {
        StringDecoder.decode("", "")
        try {
            A9.b_2<Any?>(
                manager.client, StringDecoder.decode("", ""),
                AnalyticsManager.lazyClient.value, null
            ).a(
                listOf(type, value),
                NoOpCallback()
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
