package event

import bus.EventBus

/** The app's one in-app event bus, made on first use. */
object EventTracker {
    @JvmStatic
    @Synchronized
    fun getInstance(): EventBus = EventBus.instance ?: EventBus().also { EventBus.instance = it }
}
