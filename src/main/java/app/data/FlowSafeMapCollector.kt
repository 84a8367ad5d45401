/*
 * For each preferences snapshot, forwards the value stored under the key; a missing key forwards
 * null through the unchecked cast.
 */
package app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FlowSafeMapCollector<T>(
    private val downstream: FlowCollector<T>,
    private val transform: Preferences.Key<T>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val transform = (value as Preferences)[transform]
        downstream.emit(transform as T)
    }
}
