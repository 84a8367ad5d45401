/*
 * Handles a long press in the gallery. It looks up the photo at the pressed position and, when the
 * hosting activity is a GalleryActivity, asks it to preview that photo.
 */
package app.callbacks

import app.tasks.StringDecoder

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity

import android.view.View

import app.data.MediaItem2
import app.gallery.GalleryFragment
import ui.adapter.DelegateAdapter

// The gallery's photo long-press
class EventCallback(val host: Any?) : DelegateAdapter.OnItemLongClickListener {
    override fun onItemLongClick(delegate: DelegateAdapter, view: View, position: Int): Boolean {
        val activity = host as GalleryFragment
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        val mediaItem = activity.photoAdapter.items.getOrNull(position) as MediaItem2?
        if (null == mediaItem || 3 == mediaItem.type) {
            return false
        }
        if (activity.activity is GalleryActivity) {
            (activity.activity as GalleryActivity).previewMedia(mediaItem)
        }
        // The press counts as handled even when the activity is not a GalleryActivity and no
        // preview opens.
        return true
    }
}
