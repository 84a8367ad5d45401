package app.callbacks

import app.tasks.StringDecoder

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity

import android.view.View

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet

import adapters.CueSerializer
import adapters.SubtitleWriter
import adapters.TimedCues

import app.data.AppPrefs
import app.data.MediaItem2
import app.data.PickerData
import app.gallery.GalleryFragment
import app.guard.SyncGuard
import app.listadapter.QuickAdapter
import app.messaging.EventPipeline
import app.messaging.ResultCallback
import app.player.ErrorLists
import app.player.StoragePaths
import app.ui.binding.GalleryPageBinding

class EventCallback(val host: Any?) : SyncGuard.CriticalSection,
    EventPipeline.MessageHandler,
    Consumer<Any?>,
    ListenerSet.Event<Player.Listener>,
    QuickAdapter.OnItemLongClickListener,
    QuickAdapter.OnItemClickListener {
    override fun invoke(listener: Player.Listener) {
        SimpleBasePlayer.D(
            host as SimpleBasePlayer.State,
            listener
        )
    }

    override fun onItemLongClick(delegate: QuickAdapter, view: View, position: Int): Boolean {
        val activity = host as GalleryFragment
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        val mediaItem = activity.photoAdapter.items.getOrNull(position) as MediaItem2?
        if (null == mediaItem || 3 == mediaItem.type) {
            return false
        }
        if (activity.c() is GalleryActivity) {
            (activity.c() as GalleryActivity).previewMedia(mediaItem)
        }
        return true
    }

    override fun onItemClick(delegate: QuickAdapter, view: View, position: Int) {
        val activity = host as MediaSelectActivity
        var DEFAULT_MODE = MediaSelectActivity.DEFAULT_MODE
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        (activity.vb as GalleryPageBinding).apply {
            val mediaAdapter = activity.mediaAdapter
            val folders = activity.albums
            val medias = activity.selectedMedia
            mediaAdapter?.let {
                if (it.getSelectedPosition() == position) {
                    if (pagerList.visibility != View.GONE) pagerList.visibility = View.GONE
                    return
                }
            }
            if (galleryList.canScrollVertically(-1)) {
                galleryList.setSmoothScroll(true)
            }
            medias.clear()
            val data =
                delegate.items.getOrNull(position) as PickerData?
            medias.addAll(
                (data?.data ?: emptyList<Any?>()) as Collection<MediaItem2?>)
            activity.updateEmptyView()
            activity.albumAdapter?.insertCameraItem(ArrayList(medias))
            galleryList.smoothScrollToPosition(0)
            activity.mediaAdapter?.selectedKey = (folders[position].name)
            activity.mediaAdapter?.notifyDataSetChanged()
            if (pagerList.visibility != View.GONE)
                pagerList.visibility = View.GONE

            activity.updateTitleArrow(folders[position].shortName, true)
            AppPrefs.setValue(
                AppPrefs.Keys.selectedAlbum(),
                folders[position].name)
        }
    }

    override fun accept(o: Any?) {
        val host = host as SubtitleWriter
        val sample =
            SubtitleWriter.Sample(
                (o as TimedCues).startTimeUs,
                CueSerializer.encode(o.cues, o.durationUs))
        host.samples.add(sample)
        if (host.seekTimeUs != C.TIME_UNSET && o.startTimeUs < host.seekTimeUs) return
        host.write(sample)
    }

    override fun onMessage(o: Any?, callback: ResultCallback) {
        val host = host as StoragePaths
        var reply = ArrayList<Any?>()
        try {
            reply.add(0, host.context.getExternalFilesDir(null)?.absolutePath)
        } catch (e: Throwable) {
            reply = ErrorLists.wrap(e)
        }
        callback.onResult(reply)
    }

    override fun execute(): Any? {
        val model = host as BaseViewModel
        for (dto in model.store.loadActive()) {
            model.scheduler.schedule(dto, 1)
        }
        return null
    }
}
