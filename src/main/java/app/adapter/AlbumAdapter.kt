/*
 * Binds media items into RecyclerView grid cells through DelegateAdapter's create and bind
 * callbacks. A full bind sets the play badge and camera icon from the item's type, then loads the
 * item's path with Glide into the preview image, sized to a quarter of the screen width, with an
 * ImageLoadListener attached. A payload bind falls back to the full bind only when showFooter is
 * false. Recycling clears the Glide request on the preview, unless the hosting Activity is
 * finishing or destroyed.
 */
package app.adapter

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.core.App
import app.data.MediaItem2
import ui.adapter.DelegateAdapter
import ui.adapter.ItemViewHolder

class AlbumAdapter(
    unqualifiedList: ArrayList<MediaItem2>,
    val showFooter: Boolean
) : DelegateAdapter() {

    /**
     * Thumbnail edge in pixels, fixed when the adapter is built; for example, a 1080-pixel-wide
     * screen gives 270.
     */
    val thumbnailSize = App.context.resources.displayMetrics.widthPixels / 4

    val selectedNames = ArrayList<String>()

    override fun onCreateViewHolder(context: Context, group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ItemViewHolder(group, R.layout.item_media_grid)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {

        holder as ItemViewHolder
        // A null item returns early and leaves the holder as it was.
        val media = item as MediaItem2? ?: return

        // Only type 1 shows the play button; every other type hides it.
        if (media.type == 1) {
            holder.itemView.findViewById<TextView>(R.id.btn_play)!!.visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.btn_play)!!.visibility =
                View.GONE
        }

        val previewImageView = holder.itemView.findViewById<ImageView>(R.id.preview_image_view)!!
        // Type 3 cells show the camera icon and return before any Glide load, so their preview
        // image gets no new request here.
        if (media.type == 3) {
            holder.itemView.findViewById<ImageView>(R.id.camera_image_view)!!.visibility = View.VISIBLE
            return
        } else {
            holder.itemView.findViewById<ImageView>(R.id.camera_image_view)!!.visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.camera_image_view)!!.visibility = View.GONE
        }

        previewImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // override with a single size asks Glide for a square target of thumbnailSize pixels.
        Glide.with(context()).load(
            media.pathString).listener(
            ImageLoadListener(
                previewImageView, this, media
            )
        ).override(thumbnailSize)

            .into(previewImageView)
    }

    /**
     * When payloads are present and showFooter is true, nothing is rebound and the cell keeps its
     * current contents.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: List<Any?>) {

        val holder = holder as ItemViewHolder
        val media = item as MediaItem2?

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position, item)
        } else if (!showFooter) {
            onBindViewHolder(holder, position, item)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        val context = context()

        // Glide.with throws for a destroyed Activity, so the clear is skipped when the Activity is
        // destroyed or finishing.
        var isDestroyed = false

        context.apply {
            if (this is Activity) {
                isDestroyed = this.isDestroyed || isFinishing
            }
        }

        if (isDestroyed) {
            return
        }
        if (holder is ItemViewHolder) {
            val previewImageView = holder.itemView.findViewById<ImageView>(R.id.preview_image_view)!!

            do {
                Glide.with(context).clear(
                    previewImageView
                )
                break
            } while (true)
        }
    }
}
