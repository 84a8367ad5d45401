/*
 * Collects the view model's media flow and applies each emitted list to the media-selection screen
 * on the main thread. The list is copied once, then written into every album whose name equals the
 * all-photos string, and that folder row is redrawn with a payload. When the folder adapter's
 * selected position is 0, the visible selection is replaced and the empty view and camera-item
 * adapter refreshed.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import app.tasks.StringDecoder
import app.viewmodel.MediaSelectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun MediaSelectActivity.initMediaData() {
    val mediaFlow = (vm as MediaSelectViewModel).timesCountFlow
    // collectLatest cancels an unfinished update when a newer list arrives, so only the latest
    // emission is applied fully.
    mediaFlow.collectLatest { media ->
        val safeMediaList = ArrayList(media)
        withContext(Dispatchers.Main) {
            val selectedMedia = this@initMediaData.selectedMedia
            val albums = this@initMediaData.albums
            var pos = 0
            for (album in albums) {
                val albumName = album.name
                val albumData = album.data
                if (albumName == getString(R.string.all_photos)) {
                    albumData.clear()
                    albumData.addAll(safeMediaList)
                    // The row index counts every album, not just matches, so it stays aligned with
                    // adapter positions.
                    folderAdapter?.notifyItemChanged(pos, listOf(StringDecoder.decode("", "")))
                }
                pos++
            }
            if (albums.isNotEmpty()) {
                val currentAdapter = folderAdapter
                if (currentAdapter != null && currentAdapter.selectedPosition == 0) {
                    val oldSize = selectedMedia.size
                    // Equal non-zero sizes count as unchanged: a same-size list with different
                    // items is not applied.
                    if (oldSize == 0 || oldSize != safeMediaList.size) {
                        selectedMedia.clear()
                        selectedMedia.addAll(safeMediaList)
                        updateEmptyView()
                        if (oldSize == 0 || safeMediaList.size < oldSize) {
                            // The adapter gets its own copy, so later changes to selectedMedia do
                            // not alter its list.
                            folderAdapter2?.insertCameraItem(ArrayList(selectedMedia))
                        } else {
                            folderAdapter2?.insertCameraItem(ArrayList(selectedMedia))
                        }
                    }
                }
            }
        }
    }
}
