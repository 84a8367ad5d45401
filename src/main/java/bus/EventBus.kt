/*
 * Hands out one LiveData channel per name. A channel's observers skip the value already present
 * when they subscribed and hear only values set later. Each set raises a version, and each
 * observer is wrapped with the version it joined at.
 */
package bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Named in-app channels: an observer hears only the events posted after it subscribed. */
class EventBus {

    class Channel : MutableLiveData<Any>() {
        private var version = 0
        private val wrappers = HashMap<Observer<in Any>, Observer<Any>>()

        override fun setValue(value: Any?) {
            version++
            super.setValue(value)
        }

        private fun wrap(observer: Observer<in Any>): Observer<Any> {
            val since = version
            // Example: an observer joining at version 3 drops the current value LiveData replays
            // to it; the next set makes the version 4 and gets through.
            return Observer<Any> { if (version > since) observer.onChanged(it) }.also { wrappers[observer] = it }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in Any>) = super.observe(owner, wrap(observer))

        override fun observeForever(observer: Observer<in Any>) = super.observeForever(wrap(observer))

        override fun removeObserver(observer: Observer<in Any>) {
            // With no stored wrapper, the given observer itself is removed, as when LiveData
            // passes in the wrapper.
            val wrapper: Observer<in Any> = wrappers.remove(observer) ?: observer
            super.removeObserver(wrapper)
        }
    }

    private val channels = HashMap<String, Channel>()

    /**
     * Synchronized so concurrent first calls for a name share one channel.
     */
    @Synchronized
    fun with(name: String): Channel = channels.getOrPut(name) { Channel() }

    fun channel(name: String): Channel = with(name)

    companion object {
        @JvmField
        var instance: EventBus? = null
    }
}
