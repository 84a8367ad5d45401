/*
 * Keeps the album tab in step with the view model. Each emission of the gallery items flow
 * triggers a rebuild of the album list, which is then pushed into the album fragment's lists and
 * adapters on the main thread. Emissions are skipped while the host GalleryActivity pauses
 * updates. Nothing is touched unless the album fragment is attached. The chosen album carries over
 * between emissions by matching its name against the adapter's selected key.
 */
package app.gallery

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.Logger2
import app.viewmodel.GalleryContainerViewModel

class GalleryDataFlowCoroutine(private val fragment: GalleryAllFragment) {
    suspend fun invoke() {
        val vm = fragment.viewModel
        // collect suspends the caller until the flow completes. Returning from the lambda drops
        // only the current emission, not the collection.
        vm.galleryItems.collect { files ->
            if (fragment.activity is GalleryActivity) {
                if ((fragment.activity as GalleryActivity).pauseUpdates) return@collect
            }
            val systemAlbums = fragment.viewModel.buildGalleryItems()
            Logger2.log(
                fragment.getLogTag(),
                "vm.data.collect " + systemAlbums.size
            )
             // Views and adapters must be touched on the main thread, so all list changes happen
             // inside this block.
             withContext(Dispatchers.Main) {
                if (fragment.pagerAdapter.galleryFragment.isAdded) {
                    val albumFragment = fragment.pagerAdapter.galleryFragment
                    val albumAdapter = albumFragment.albumAdapter
                    val selected= albumFragment.selected
                    val albums = albumFragment.albums
                    // A null adapter means the album views were not built yet, so setupViews runs
                    // instead of filling the lists.
                    if (albumAdapter != null) {
                        albums.clear()
                        selected.clear()

                        var selectPos = 0
                        if (systemAlbums.isNotEmpty()) {
                            val defaultAlbum = systemAlbums.firstOrNull { album ->
                                album.name == albumAdapter.selectedKey
                            }
                            // indexOf of a null match gives -1. Example: with three albums and no
                            // name match, -1 becomes 1; a single album always yields 0. So
                            // selectPos is a valid index whenever the list is non-empty.
                            selectPos = systemAlbums.indexOf(defaultAlbum)

                            // Previously selected album is gone: fall back to the second entry
                            if (selectPos == -1 && systemAlbums.size > 1) {
                                selectPos = 1
                            }
                            if (systemAlbums.size in 1..1) {
                                selectPos = 0
                            }

                            albums.addAll(systemAlbums)
                            selected.addAll(
                                systemAlbums[selectPos].data
                            )
                            Logger2.log(
                                albumFragment.getLogTag(),
                                "data.size = ${systemAlbums[selectPos].data.size}" + "  selectPos = $selectPos"
                            )
                            albumAdapter.selectedIndex = selectPos
                            albumFragment.updateEmptyState()
                            albumFragment.listener.updateFirstTabTitle(
                                albums[selectPos].shortName
                            )
                        }
                        // This also runs when no albums arrived, after the clears, so empty lists
                        // get submitted.
                        albumFragment.restoreSelectedFolder()
                        // Fresh ArrayList copies are submitted, so later clear and addAll calls on
                        // albums and selected do not alter the lists the adapters hold.
                        albumAdapter.submitList(ArrayList(albums))
                        albumFragment.photoAdapter.submitList(
                            ArrayList(
                                selected
                            )
                        )
                    } else {
                        albumFragment.setupViews()
                    }
                }
            }
        }
    }
}
