/*
 * Keeps a GalleryContainerViewModel's flows fed from the repository. Each group list from dataFlow
 * is copied, given a leading portrait group when it is non-empty, and emitted to
 * galleryItemsState. For each list it also starts a job in the owner's scope that forwards
 * portraitFlow into portraitsState, unless a recorded job is still live. RefreshJobHolder records
 * that job so later lists reuse it. refreshData stays suspended as long as dataFlow keeps
 * emitting.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import androidx.lifecycle.LifecycleCoroutineScope
import app.data.PickerData
import app.jobs.RefreshJobHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.PickerRepository

class RefreshDataCoroutine(
    private val viewModel: GalleryContainerViewModel,
    private val owner: LifecycleCoroutineScope
) {

    /**
     * The whole collection runs on the IO dispatcher.
     */
    suspend fun refreshData() = withContext(Dispatchers.IO) {
        PickerRepository.getInstance().dataFlow.collect { groups ->
            val items = ArrayList(groups)
            if (items.isNotEmpty()) {
                items.add(
                    0,
                    PickerData(
                        MyApp.appContext.getString(R.string.portrait),
                        ArrayList(viewModel.portraits)
                    )
                )
            }
            val job = RefreshJobHolder.refreshJob
            val jobContext = RefreshJobHolder.refreshContext
            // Start collecting portraits only when no live refresh job is running
            if (!(job != null && job.isActive && jobContext != null && jobContext.isActive)) {
                PickerRepository.getInstance().lastBatch = false
                // Recording the owner's context lets a later check see that the job is dead once
                // the owner's scope is cancelled.
                RefreshJobHolder.refreshContext = owner.coroutineContext
                RefreshJobHolder.refreshJob = owner.launch {
                    PickerRepository.getInstance().portraitFlow.collect {
                        withContext(Dispatchers.IO) {
                            viewModel.portraitsState.emit(it)
                        }
                    }
                }
            }
            // Emitted for every list from dataFlow, including an empty one.
            viewModel.galleryItemsState.emit(items)
        }
    }
}
