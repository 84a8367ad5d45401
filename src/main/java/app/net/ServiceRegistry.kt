/*
 * Keeps at most one Api per debug flag, built on first request, plus the URL-keyed progress
 * listeners that ProgressDispatcher reads.
 */
package app.net

import java.util.concurrent.ConcurrentHashMap

import app.api.Api

object ServiceRegistry {
    private val apiCache: ConcurrentHashMap<Boolean, Api> = ConcurrentHashMap()
    val progressListeners: ConcurrentHashMap<String, ProgressListener> = ConcurrentHashMap()
    private val lock = Any()

    fun getApi(isDebug: Boolean): Api {
        // This fast path needs no lock once an Api has been built for the flag.
        apiCache[isDebug]?.let { return it }

        synchronized(lock) {
            return apiCache.computeIfAbsent(isDebug, ServiceFactory(isDebug)::invoke)
        }
    }
}
