/*
 * Binds the picker's quick-pick thumbnails. Each row inflates the same thumbnail layout; binding
 * either shows the camera overlay for type 3 items or loads the item's path into the preview with
 * Glide, center-cropped.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.data.MediaItem2
import com.bumptech.glide.Glide
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import ui.adapter.DelegateAdapter
import ui.adapter.ItemViewHolder

/** The picker's row of quick picks: the camera cell (type 3), the sample photos and the recent ones. */
class ThumbnailAdapter : DelegateAdapter() {

    override fun onCreateViewHolder(context: Context, group: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thumbnail, group, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        // A null item leaves the recycled row as it was.
        val media = item as MediaItem2? ?: return
        val preview = holder.itemView.findViewById<ImageView>(R.id.preview_image_view)!!
        val camera = holder.itemView.findViewById<ImageView>(R.id.camera_image_view)!!
        camera.visibility = if (media.type == 3) View.VISIBLE else View.GONE
        // Clearing the Glide request keeps a recycled row from showing, or later receiving, an
        // earlier photo under the camera icon.
        if (media.type == 3) {
            Glide.with(preview).clear(preview)
            return
        }
        Glide.with(preview).load(media.pathString).centerCrop().into(preview)
    }
}
