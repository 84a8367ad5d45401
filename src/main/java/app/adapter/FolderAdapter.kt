/*
 * Lists picker folders with a cover thumbnail, short name and item count, and marks one folder as
 * selected. The selection is kept as selectedKey, a folder name, with selectedIndex as the
 * fallback position. submitList fills selectedKey once from selectedIndex. Each full bind compares
 * its position with selectedPosition to show or hide the check mark. Payload binds refresh only
 * the count and cover.
 */
package app.adapter

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView
import app.data.PickerData
import ui.adapter.DelegateAdapter
import ui.adapter.ItemViewHolder

class FolderAdapter(

    selectedByDefault: Boolean

    ) : DelegateAdapter() {

    /**
     * selectedByDefault makes the second folder, index 1, the starting selection instead of the
     * first.
     */
    var selectedIndex: Int = if (selectedByDefault) 1 else 0

    var selectedKey = ""

    override fun submitList(list: List<Any?>?) {
        super.submitList(list)
        // The key is set only while empty, so later submits keep the same folder selected by name
        // even if its position moves.
        if (selectedKey.isEmpty()) {
            selectedKey = list?.let {
                // With three folders and selectedByDefault true, the key becomes the name at index
                // 1; with one folder or none it stays empty, and selectedPosition falls back to
                // selectedIndex.
                if (currentList.size > 1) (currentList[selectedIndex] as PickerData).name
                else ""
            } ?: ""
        }
    }

    override fun onCreateViewHolder(
        context: Context, group: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemViewHolder(group, R.layout.item_video_album_grid)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        holder as ItemViewHolder
        val album = item as PickerData?

        val coverImageView = holder.itemView.findViewById<CircleAnglesImageView>(R.id.cover_image_view)!!

        // Clears any earlier request first, so a reused cell for an album with no items does not
        // keep the previous folder's cover.
        Glide.with(context()).clear(
            coverImageView
        )

        if (album != null) {
            val mediaItems = album.data
            if (mediaItems.isNotEmpty()) {
                Glide.with(context()).load(
                    mediaItems[0].pathString
                ).into(
                    coverImageView
                )
            }
            val title = album.shortName
            holder.itemView.findViewById<TextView>(R.id.text_view_name)!!.text = title
            val size = mediaItems.size.toString()
            holder.itemView.findViewById<TextView>(R.id.text_view_size)!!.text = size
        }
        val checked = holder.itemView.findViewById<View>(R.id.folder_checked_image_view)!!

        // Visibility is written only when it differs from the wanted state.
        if (checked.visibility != if (position == selectedPosition) View.VISIBLE else View.GONE) {
            checked.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        }
    }

    // Index of the folder named by selectedKey, or selectedIndex when none matches
    val selectedPosition
        get() = currentList.indexOfFirst { (it as PickerData).name == selectedKey }.takeIf { it >= 0 } ?: selectedIndex

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: List<Any?>) {
        val holder = holder as ItemViewHolder
        val album = item as PickerData?

        if (payloads.isEmpty() || album == null) {
            onBindViewHolder(holder, position, item)
            return
        }

        // The payload path updates only the count and cover; the name and check mark stay as last
        // bound.
        val mediaItems = album.data

        val size = mediaItems.size.toString()

        holder.itemView.findViewById<TextView>(R.id.text_view_size)!!.text = size

        if (mediaItems.size > 0) {
            val coverImageView =
                holder.itemView.findViewById<CircleAnglesImageView>(R.id.cover_image_view)!!
            Glide.with(context()).load(
                mediaItems[0].pathString

            ).into(
                coverImageView
            )
        }
    }

}
