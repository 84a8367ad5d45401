/*
 * Handles taps on the gallery's album list. Tapping the album that is already selected only hides
 * the panel. Any other album in range replaces the fragment's selected photos with that album's
 * items and scrolls the grid to the top. It then highlights the album, hides the panel, retitles
 * the first tab and saves the album name as the last album.
 */
package app.player

import ui.adapter.DelegateAdapter
import android.view.View
import app.data.AppPrefs
import app.gallery.GalleryFragment
import app.ui.binding.FragmentGalleryPanelBinding
import app.viewmodel.GalleryContainerViewModel

// The gallery's album click
class PlayerCallback(@JvmField val type: Int, @JvmField val target: Any?) : DelegateAdapter.ItemClickListener {
    override fun onItemClick(adapter: DelegateAdapter, view: View, position: Int) {
        val fragment = target as GalleryFragment
        val albumAdapter = fragment.albumAdapter
        val albums = fragment.albums
        val selected = fragment.selected
        if (albumAdapter != null && albumAdapter.selectedPosition == position) {
            val panel = (fragment.binding as FragmentGalleryPanelBinding).panel
            if (panel.visibility != View.GONE) panel.visibility = View.GONE
        } else {
            val items = (fragment.listener.viewModel as GalleryContainerViewModel).buildGalleryItems()
            if (position < items.size) {
                // smoothScroll is set only when the grid is not already at the top, that is, when
                // it can still scroll up.
                if ((fragment.binding as FragmentGalleryPanelBinding).photoGrid.canScrollVertically(-1)) (fragment.binding as FragmentGalleryPanelBinding).photoGrid.smoothScroll = true
                selected.clear()
                selected.addAll(items[position].data)
                fragment.updateEmptyState()
                // A copy is submitted so that the clear() on selected during a later tap cannot
                // alter the list the adapter already holds.
                fragment.photoAdapter.submitList(ArrayList(selected))
                (fragment.binding as FragmentGalleryPanelBinding).photoGrid.smoothScrollToPosition(0)
                fragment.albumAdapter?.selectedKey = albums[position].name
                fragment.albumAdapter?.notifyDataSetChanged()
                val panel = (fragment.binding as FragmentGalleryPanelBinding).panel
                if (panel.visibility != View.GONE) panel.visibility = View.GONE
                fragment.listener.updateFirstTabTitle(albums[position].shortName)
                AppPrefs.putValue(AppPrefs.Keys.lastAlbumKey(), albums[position].name)
            }
        }
    }
}
