/*
 * Handles one result, with a handler per `kind`. Kind 0 handles a saved file path: it records the
 * path, broadcasts it as a URI, and saves the result there. Any other kind takes face-detection
 * data for a back-camera photo and puts its file at the top of the picker history.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity
import android.content.Intent
import android.net.Uri
import app.data.AppPrefs
import app.data.FaceData
import app.data.MediaItem2
import app.gallery.GalleryPickerFragment
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import coroutines.CoroutineBuilders
import kotlinx.coroutines.Dispatchers
import repository.PickerRepository
import util.toUri

class ActionResultHandler(val kind: Int, val target: Any) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val activity = target as SaveResultActivity
                val path = p1 as String
                // A path that differs from the current one replaces `savedPath`. With access, an
                // IO coroutine is first launched with the previous path.
                if (path != activity.currentPath()) {
                    if (AppPrefs.hasAccess()) {
                        CoroutineBuilders.launch(LifecycleScopeHelper.scopeOf(activity), Dispatchers.IO,
                            SaveResultFileCoroutine(activity, activity.savedPath, null))
                    }
                    activity.savedPath = path
                }
                activity.sendBroadcast(Intent(StringDecoder.decode("", ""), path.toUri()))
                // The broadcast and the save run for every path, including a repeat of the current
                // one.
                activity.saveToPath(path, SaveResultBitmapCallback(activity))
            }
            else -> {
                val fragment = target as GalleryPickerFragment
                val list = fragment.historyItems
                val faceData = p1 as FaceData?
                val photoInfo = faceData?.takeIf { it.isCameraBack && (it.faceInfo?.num ?: 0) > 0 }
                    ?.fileInfo
                photoInfo?.let {
                    PickerRepository.Holder.getInstance().portraitCache.add(0, it)
                    list.add(0, it)
                    val adapter = fragment.galleryAdapter
                    // The adapter gets a copy with a `MediaItem2` of type 3 at index 0.
                    // `historyItems` itself does not get that entry.
                    val merged = ArrayList<Any>(list).apply {
                        add(0, MediaItem2(Uri.parse(StringDecoder.decode("", "")), StringDecoder.decode("", ""), 3))
                    }
                    adapter.submitList(merged)
                    PickerRepository.Holder.getInstance().portraitPaths.add(it.getPathString())
                }
            }
        }
    }
}
