/*
 * Hands one media list to the view model's timesCount, suspending until emit returns.
 */
package app.viewmodel

import app.data.MediaItem2

class EmitItemsJob(
    private val viewModel: MediaSelectViewModel,
    private val items: List<MediaItem2>
) {
    suspend fun run() {
        viewModel.timesCount.emit(items)
    }
}
