package app.player

import adapters.DelegateAdapter
import android.view.View
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.data.AppPrefs
import app.gallery.GalleryFragment
import app.ui.binding.GalleryBinding
import app.viewmodel.GalleryContainerViewModel
import messaging.EventPipeline
import messaging.ResultCallback

class PlayerCallback(@JvmField val type: Int, @JvmField val target: Any?) : EventPipeline.CacheDirListener, DelegateAdapter.ItemClickListener, ListenerSet.Event<Any?> {
    override fun onCacheDirRequested(message: Any?, reply: ResultCallback) {
        val source = target as CacheDirSource
        var result = ArrayList<Any?>()
        try { result.add(0, source.context.cacheDir.path) } catch (e: Throwable) { result = ErrorReplies.wrap(e) }
        reply.reply(result)
    }

    override fun onItemClick(adapter: DelegateAdapter, view: View, position: Int) {
        val fragment = target as GalleryFragment
        val albumAdapter = fragment.albumAdapter
        val albums = fragment.albums
        val selected = fragment.selected
        if (albumAdapter != null && albumAdapter.selectedPosition == position) {
            val panel = (fragment.binding as GalleryBinding).panel
            if (panel.visibility != 8) panel.visibility = 8
        } else {
            val items = (fragment.listener.viewModel as GalleryContainerViewModel).buildGalleryItems()
            if (position < items.size) {
                if ((fragment.binding as GalleryBinding).recyclerView.canScrollVertically(-1)) (fragment.binding as GalleryBinding).recyclerView.setSmoothScroll(true)
                selected.clear()
                selected.addAll(items[position].data)
                fragment.updateEmptyState()
                fragment.photoAdapter.submitList(ArrayList(selected))
                (fragment.binding as GalleryBinding).recyclerView.smoothScrollToPosition(0)
                fragment.albumAdapter?.selectedKey = albums[position].name
                fragment.albumAdapter?.notifyDataSetChanged()
                val panel = (fragment.binding as GalleryBinding).panel
                if (panel.visibility != 8) panel.visibility = 8
                fragment.listener.updateFirstTabTitle(albums[position].shortName)
                AppPrefs.putValue(AppPrefs.Keys.lastAlbumKey(), albums[position].name)
            }
        }
    }

    override fun invoke(listener: Any?) {
        when (type) {
            1 -> SimpleBasePlayer.k0(target as SimpleBasePlayer.State, listener as Player.Listener)
            else -> DefaultAnalyticsCollector.i0(target as AnalyticsListener.EventTime, listener as AnalyticsListener)
        }
    }
}
