/*
 * Finishes work for one key: it clears the key's in-flight flag in ResourceDownloader, then passes
 * code and key to every registered callback.
 */
package repository

class ListenerResetTask(
        val key: String,
        val code: Int
    ) : Runnable {
        override fun run() {
            // computeIfAbsent guarantees a flag object exists, even for a key that was never
            // marked, so set(false) always has a target.
            val flag = ResourceDownloader.inFlight.computeIfAbsent(key, AtomicFlagFactory()::invoke)
            flag.set(false)
            val listener = ResourceDownloader.listeners[key]
            listener?.forEach {
                it.onMessage(code,key)
            }
            // The list is emptied after notifying, so each callback hears this result once. When
            // no list exists for the key, both steps are skipped.
            listener?.clear()
        }
    }
