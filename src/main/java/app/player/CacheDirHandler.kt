package app.player

import adapters.DelegateAdapter
import android.view.View
import androidx.media3.common.util.Consumer
import app.data.MediaItem2
import app.gallery.GalleryFragment
import app.media.FileNames
import app.media.ImageSizes
import app.readonly.CollectionUtils2
import events.SessionEvent
import logging.ErrorLog
import messaging.EventPipeline
import messaging.ResultCallback
import pipeline.Frame
import pipeline.Stage
import session.SessionController
import toast.ToastController
import transform.Transformer

class CacheDirHandler(@JvmField val target: Any?) : EventPipeline.CacheDirListener, Transformer, Consumer<Any?>, DelegateAdapter.ItemClickListener {
    override fun accept(o: Any?) { (target as SessionController.Listener).onEvent(o as SessionEvent) }

    /** Passes the frame through unchanged once the stage is known to be present. */
    override fun apply(o: Any?): Any? {
        target as Stage
        return o as Frame?
    }

    override fun onItemClick(adapter: DelegateAdapter, view: View, position: Int) {
        val fragment = target as GalleryFragment
        val item = CollectionUtils2.getOrNull(position, fragment.photoAdapter.items) as MediaItem2? ?: return
        if (fragment.photoAdapter.selectedNames.contains(item.path)) {
            ToastController.show(2131886450)
            return
        }
        if (!fragment.showThumbnails) return
        val type = item.type
        if (type != 3 && type != 4) {
            val path = item.path
            if (type == 1) {
                fragment.selectPhoto(item)
                return
            }
            if (FileNames.isImage(path)) {
                if (item.faceCount == 0 || item.faceIndex == 0) {
                    val size = ImageSizes.read(path)
                    item.faceCount = size?.faceCount ?: 0
                    item.faceIndex = size?.faceIndex ?: 0
                }
                if (item.faceCount != 0 && item.faceIndex != 0) fragment.selectPhoto(item)
                else ToastController.show(2131886450)
                return
            }
            ToastController.show(2131886450)
            return
        }
        try { fragment.photoPickerLauncher.launch("") } catch (e: Exception) { ErrorLog.log(e) }
    }

    override fun onCacheDirRequested(message: Any?, reply: ResultCallback) {
        val source = target as CacheDirSource
        var result = ArrayList<Any?>()
        try {
            val paths = ArrayList<Any?>()
            for (file in source.context.externalCacheDirs) {
                if (file != null) paths.add(file.absolutePath)
            }
            result.add(0, paths)
        } catch (e: Throwable) { result = ErrorReplies.wrap(e) }
        reply.reply(result)
    }
}
