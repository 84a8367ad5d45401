/*
 * Runs as a pool cleanup task. Each run counts in-use and idle connections and finds the one that
 * has been idle the longest. That connection is removed and closed if it has passed keep-alive or
 * if more than five connections are idle.
 */
package app.connection

import okhttp3.internal.closeQuietly
import okhttp3.internal.concurrent.Task

class ConnectionCleanup(private val pool: RealConnectionPool, name: String) : Task(name, true) {

    // Evicts the longest idle connection when needed; returns the delay in nanoseconds until the next run, or -1.
    override fun runOnce(): Long {
        val now = System.nanoTime()

        var inUseConnectionCount = 0
        var idleConnectionCount = 0
        var longestIdleConnection: RealConnection? = null
        var longestIdleDurationNs = Long.MIN_VALUE

        for (connection in pool.connections) {
            // Each connection is locked while its stale allocations are pruned and its idle time
            // is read.
            synchronized (connection) {
                if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
                    inUseConnectionCount++
                } else {
                    idleConnectionCount++
                    val idleDurationNs = now - connection.idleAtNs
                    if (idleDurationNs > longestIdleDurationNs) {
                        longestIdleDurationNs = idleDurationNs
                        longestIdleConnection = connection
                    }
                }
            }
        }

        // Example: with a keep-alive of 300 s, a connection idle for 320 s is evicted. Six idle
        // connections trigger eviction even if all are fresh. An empty pool returns -1.
        return when {
            longestIdleDurationNs >= pool.keepAliveDurationNs || idleConnectionCount > 5 -> {
                val connection = longestIdleConnection

                synchronized (connection!!) {
                    when {
                        connection.calls.isNotEmpty() -> return 0
                        // This recheck under the lock catches a connection that gained a call or
                        // whose idle time changed since the scan. In that case it is kept and
                        // cleanup runs again at once.
                        connection.idleAtNs + longestIdleDurationNs != now -> return 0
                        else -> {
                            connection.noNewExchanges = true
                            pool.connections.remove(connection)
                        }
                    }
                }

                // The socket is closed after the lock is released.
                connection.socket!!.closeQuietly()

                if (pool.connections.isEmpty()) {
                    pool.cleanupQueue.cancelAll()
                }
                return 0
            }

            // Waits until the longest idle connection reaches keep-alive. For example, 300 s minus
            // 120 s idle gives 180 s.
            idleConnectionCount > 0 -> pool.keepAliveDurationNs - longestIdleDurationNs

            // With only busy connections, the check repeats after one full keep-alive period.
            inUseConnectionCount > 0 -> pool.keepAliveDurationNs

            else -> -1
        }
    }
}
