/*
 * Shows media thumbnails in a grid where position 0 has its own view type. When showHeader is
 * true, that position uses the supplied headerView and is skipped on bind; otherwise it gets a
 * normal grid cell. Other cells show a play badge or camera icon by type and load a Glide
 * thumbnail a sixth of the screen width. insertCameraItem prepends a type 3 placeholder and
 * submits the list. Recycling clears Glide on every holder except the header view.
 */
package app.adapter

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.core.App
import util.ScreenUtil
import app.data.MediaItem2
import ui.adapter.DelegateAdapter
import ui.adapter.ItemViewHolder

class MediaGridAdapter(

    val headerView: View, unqualifiedList: ArrayList<MediaItem2>, val showHeader: Boolean

) : DelegateAdapter() {

    val headerViewType = 1

    /**
     * On a 1080-pixel-wide screen this gives 180-pixel thumbnails.
     */
    val thumbnailSize = App.context.resources.displayMetrics.widthPixels / 6

    init {
        ScreenUtil.dpToPx(App.context, 12.0f)
    }

    override val items = ArrayList<String>()

    override fun getItemViewType(position: Int, list: List<Any?>): Int {
        // Only position 0 gets the header type, whatever item sits there.
        return when (position) {
            0 -> {
                headerViewType
            }

            else -> {
                0
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context, group: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            headerViewType -> {
                // Without showHeader, position 0 keeps its own view type but inflates the same
                // grid layout as the other cells.
                if (showHeader) {
                    ItemViewHolder(headerView)
                } else {
                    ItemViewHolder(group, R.layout.item_media_grid)
                }
            }

            else -> {
                ItemViewHolder(group, R.layout.item_media_grid)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {

        holder as ItemViewHolder
        val media = item as MediaItem2?

        if (media == null || (showHeader && holder.itemViewType == headerViewType)) {
            return
        }

        // Type 1 shows the play button; any other type hides it.
        if (media.type == 1) {
            holder.itemView.findViewById<TextView>(R.id.btn_play)!!.visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.btn_play)!!.visibility =
                View.GONE
        }

        val previewImageView = holder.itemView.findViewById<ImageView>(R.id.preview_image_view)!!
        // Type 3 is the camera placeholder added by insertCameraItem; it returns before any image
        // load.
        if (media.type == 3) {
            holder.itemView.findViewById<ImageView>(R.id.camera_image_view)!!.visibility =
                View.VISIBLE
            return
        } else {
            holder.itemView.findViewById<ImageView>(R.id.camera_image_view)!!.visibility =
                View.GONE
        }

        previewImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context()).load(
            media.pathString
        ).listener(
            ImageLoadListener(
                previewImageView, this, media
            )
        ).override(thumbnailSize).into(

            previewImageView
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: List<Any?>
    ) {
        val holder = holder as ItemViewHolder
        val media = item as MediaItem2?

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position, item)
            return
        }

        // With payloads present, the cell is rebound only when there is no header.
        if (!showHeader) {
            onBindViewHolder(holder, position, item)
        }

    }

    /**
     * Inserts into the caller's own list at index 0, so that list changes too; calling this twice
     * adds two placeholders.
     */
    fun insertCameraItem(unqualifiedList: ArrayList<MediaItem2>) {
        unqualifiedList.apply {
            add(
                0, MediaItem2(
                    Uri.parse("MEDIA_CAMERA_PATH"), "MEDIA_CAMERA_PATH", type = 3
                )
            )
        }
        submitList(unqualifiedList)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // The header view is skipped; grid cells have their preview's Glide request cleared when
        // they leave the screen.
        if (holder is ItemViewHolder && holder.itemView != headerView) {
            val previewImageView = holder.itemView.findViewById<ImageView>(R.id.preview_image_view)!!
            Glide.with(context()).clear(

                previewImageView
            )
        }
    }
}
