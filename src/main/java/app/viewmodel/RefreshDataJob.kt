/*
 * Collects picker data after an optional delay, adds the default group to each batch and emits the
 * result as recent photos. For each batch it also launches a portrait CollectMediaJob in the given
 * scope, unless the job stored in RefreshJobState is still running.
 */
package app.viewmodel

import app.data.MediaItem2
import app.data.PickerData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import repository.PickerRepository

private class RefreshDataJob(
    private val scope: CoroutineScope,
    private val delayMs: Long,
    private val viewModel: MediaSelectViewModel
) {
    suspend fun run() {
        if (delayMs > 0) delay(delayMs)
        val repo = PickerRepository.getInstance()
        repo.dataFlow.collect(RefreshCollector(viewModel, scope))
    }
}

private class RefreshCollector<T>(
    private val viewModel: MediaSelectViewModel,
    private val scope: CoroutineScope
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val items = viewModel.withDefaultGroup(value as List<PickerData>)
        val job = RefreshJobState.job
        val ctxKept = RefreshJobState.context
        // Skip relaunching the collect job while the previous one is still active
        val isBlocked = job?.isActive == true
                && ctxKept != null && ctxKept[Job]?.isActive != false
        // A null stored context never blocks, but a context holding no Job counts as active. Both
        // checks must pass to skip the launch.
        if (isBlocked.not()) {
            val repo = PickerRepository.getInstance()
            repo.lastBatch = false
            RefreshJobState.job = scope.launch { CollectMediaJob(viewModel).run() }
        }
        viewModel.recentPhotos.emit(items)
    }
}
