/*
 * Pushes each new portraits list from the view model into both pager pages of the gallery
 * fragment. The outer class collects the flow, the middle class copies each emission and moves to
 * the main thread, and the inner class updates each added page. Each page's backing list is
 * replaced, then its adapter either gets only the new tail appended or a whole new list.
 */
package app.gallery

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import android.net.Uri
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import app.data.MediaItem2
import app.media.Logger2
import app.tasks.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class GalleryContainerInitLambda(
    private val fragment: GalleryAllFragment
) {
    suspend operator fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.portraits
        // collectLatest cancels an update still running when a newer list arrives, so only the
        // latest portraits finish being applied.
        viewModel.portraitsFlow.collectLatest { portraits ->
            GalleryContainerCollectLambda(fragment).invoke(portraits)
        }
    }

    class GalleryContainerCollectLambda(
        private val fragment: GalleryAllFragment
    ) {
        suspend operator fun invoke(portraits: List<MediaItem2>) {
            // Snapshot copy, so the backing lists and adapters below get their own list instead of
            // the flow's instance.
            val portraitsList = ArrayList(portraits)
            // Adapter and view updates must run on the main thread.
            withContext(Dispatchers.Main) {
                GalleryContainerUpdateLambda(fragment, portraitsList).invoke()
            }
        }

        class GalleryContainerUpdateLambda(
            private val fragment: GalleryAllFragment,
            private val portraitsList: ArrayList<MediaItem2>
        ) {
            suspend operator fun invoke() {
                val allFragment = fragment.pagerAdapter.galleryFragment
                if (allFragment.isAdded) {
                    updateAlbums(allFragment)
                }

                val portraitFragment = fragment.pagerAdapter.pickerFragment
                if (portraitFragment.isAdded) {
                    val oldList = portraitFragment.historyItems
                    val oldSize = oldList.size
                    // A non-empty page with the same count is treated as unchanged, even if the
                    // items differ.
                    if (oldSize != 0) {
                        if (oldSize == portraitsList.size) {
                            return
                        }
                    }

                    oldList.clear()
                    oldList.addAll(portraitsList)
                    portraitFragment.refreshEmptyState()
                    // A shrink resubmits everything with an extra MediaItem2 at index 0 (old 5,
                    // new 3 submits 4 entries). Otherwise only the tail is appended (old 5, new 8
                    // appends items 5 to 7), and an empty page gets every item.
                    if (portraitsList.size < oldSize) {
                        val list = ArrayList(oldList)
                        list.add(0, MediaItem2(Uri.parse(StringDecoder.decode("", "")), StringDecoder.decode("", ""), 3))
                        portraitFragment.galleryAdapter.submitList(list)
                    } else {
                        val appendItems = portraitsList.subList(oldSize, portraitsList.size)
                        portraitFragment.galleryAdapter.appendItems(appendItems)
                    }
                }
            }

            private fun updateAlbums(allFragment: GalleryFragment) {
                val oldSelected = allFragment.selected
                allFragment.albums.forEachIndexed { index, album ->
                    if (allFragment.activity is GalleryActivity) {
                        if ((allFragment.activity as GalleryActivity).isClosing) return
                    }
                    val title = album.name
                    val data: java.util.ArrayList<MediaItem2> = album.data
                    if (title == allFragment.getString(R.string.portrait)) {
                        data.clear()
                        data.addAll(portraitsList)
                        // The payload lets the adapter partially rebind that album row.
                        allFragment.albumAdapter?.notifyItemChanged(index, listOf(StringDecoder.decode("", "")))
                    }
                }

                val albumAdapter = allFragment.albumAdapter
                // The grid is refreshed only while the album adapter's selected position is 0.
                if (albumAdapter == null || albumAdapter.selectedPosition != 0) {
                    return
                }

                if (allFragment.activity is GalleryActivity) {
                    if ((allFragment.activity as GalleryActivity).isClosing) return
                }
                val oldSize = oldSelected.size
                oldSelected.clear()
                oldSelected.addAll(portraitsList)
                Logger2.log(
                    allFragment.getLogTag(),
                    "data.size = " + portraitsList.size
                )
                allFragment.updateEmptyState()
                // Growth from a non-empty grid appends the tail (4 to 7 appends items 4 to 6,
                // equal sizes append nothing). An empty grid or a shrink resubmits the whole list.
                if (oldSize != 0) {
                    if (portraitsList.size >= oldSize) {
                        val appendItems = portraitsList.subList(oldSize, portraitsList.size)
                        allFragment.photoAdapter.appendItems(appendItems)
                        return
                    }
                }
                allFragment.photoAdapter.submitList(ArrayList(oldSelected))
            }
        }
    }
}
