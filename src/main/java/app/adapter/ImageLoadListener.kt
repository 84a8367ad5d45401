/*
 * A Glide request listener that, when an item's image fails to load, adds its path to the owning
 * adapter's set of names, then lets Glide go on as usual.
 */
package app.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.data.MediaItem2
import ui.adapter.DelegateAdapter

/** Notes the grid item whose image fails to load, so a tap on it is refused. */
class ImageLoadListener(val view: ImageView, val adapter: DelegateAdapter, val media: MediaItem2) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Only AlbumAdapter (selectedNames) and MediaGridAdapter (items) are handled; any other
        // adapter type is left untouched.
        when (adapter) {
            is AlbumAdapter -> adapter.selectedNames.add(media.pathString)
            is MediaGridAdapter -> adapter.items.add(media.pathString)
        }
        // Returning false lets Glide apply its own failure handling, such as an error placeholder,
        // to the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean = false
}
