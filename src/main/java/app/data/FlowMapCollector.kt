package app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Emits the value stored under [transform] for each preferences snapshot.
class FlowMapCollector<T>(
    private val downstream: FlowCollector<T>,
    private val transform: Preferences.Key<T>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit((value as Preferences)[transform] as T)
    }
}
