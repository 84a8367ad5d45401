/*
 * Handles taps on the gallery's photo grid. An already selected path gets an invalid-image toast,
 * and hidden thumbnails end the tap. Types 3 and 4 open the photo picker, and type 1 is selected
 * outright. Any other item is selected only if it is an image whose decoded size is non-zero.
 */
package app.player

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import ui.adapter.DelegateAdapter
import android.view.View
import app.data.MediaItem2
import app.gallery.GalleryFragment
import app.media.FileNames
import android.graphics.BitmapFactory
import toast.ToastController

// The gallery's photo click
class CacheDirHandler(@JvmField val target: Any?) : DelegateAdapter.ItemClickListener {
    override fun onItemClick(adapter: DelegateAdapter, view: View, position: Int) {
        val fragment = target as GalleryFragment
        val item = fragment.photoAdapter.items.getOrNull(position) as MediaItem2? ?: return
        if (fragment.photoAdapter.selectedNames.contains(item.pathString)) {
            ToastController.show(R.string.media_select_invalid_image)
            return
        }
        if (!fragment.showThumbnails) return
        val type = item.type
        if (type != 3 && type != 4) {
            val path = item.pathString
            if (type == 1) {
                fragment.selectPhoto(item)
                return
            }
            if (FileNames.isImage(path)) {
                // Width and height are cached in faceCount and faceIndex, so the header is decoded
                // only until a non-zero size is stored. inJustDecodeBounds reads the header
                // without allocating pixels. A failed decode reports -1, which maxOf turns into 0,
                // so the toast below fires.
                if (item.faceCount == 0 || item.faceIndex == 0) {
                    val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(path, it) }
                    item.faceCount = maxOf(size.outWidth, 0)
                    item.faceIndex = maxOf(size.outHeight, 0)
                }
                if (item.faceCount != 0 && item.faceIndex != 0) fragment.selectPhoto(item)
                else ToastController.show(R.string.media_select_invalid_image)
                return
            }
            ToastController.show(R.string.media_select_invalid_image)
            return
        }
        try { fragment.photoPickerLauncher.launch("") } catch (e: Exception) { e.printStackTrace() }
    }
}
