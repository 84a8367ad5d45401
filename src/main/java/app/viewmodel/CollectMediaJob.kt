/*
 * Streams portrait media lists from the picker repository into the selection view model, passing
 * each list on from the IO dispatcher. The current coroutine context is stored in RefreshJobState
 * before collecting, so RefreshCollector can tell whether this collection is still active.
 */
package app.viewmodel

import app.data.MediaItem2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import repository.PickerRepository

class CollectMediaJob(
    private val viewModel: MediaSelectViewModel
) {
    suspend fun run() {
        RefreshJobState.context = currentCoroutineContext()
        val repo = PickerRepository.getInstance()
        repo.portraitFlow.collect(MediaListCollector(viewModel))
    }
}

private class MediaListCollector<T>(
    private val viewModel: MediaSelectViewModel
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val items = value as List<MediaItem2>
        withContext(Dispatchers.IO) {
            EmitItemsJob(viewModel, items).run()
        }
    }
}
