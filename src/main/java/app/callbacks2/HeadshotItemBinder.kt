/*
 * Binds headshot style thumbnails, given as path strings, into grid cells. Each cell shows a lock
 * unless it is the first item or the user has access, and a marker at selectedPosition. Its image
 * is loaded through Glide.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.AppPaths
import app.data.AppPrefs
import app.image.ImageRequestParams
import app.ui.binding.ItemHeadShotBinding
import com.bumptech.glide.Glide
import ui.adapter.BindingAdapter

class HeadshotItemBinder(
    context: Context,
    var selectedPosition: Int,
    val imageSize: Int
) : BindingAdapter<String, ItemHeadShotBinding>(context) {

    override fun bindItem(binding: ItemHeadShotBinding, item: String, position: Int) {
        // The first item is free; the others show a lock without access
        binding.lockView.setVisibility(if (position == 0 || AppPrefs.hasAccess()) View.GONE else View.VISIBLE)
        binding.selectedView.setVisibility(if (position == selectedPosition) View.VISIBLE else View.GONE)

        // The item is appended to the base URL, and the request is sized square, e.g. imageSize
        // 300 gives 300x300.
        val requestBuilder = Glide.with(mContext)
            .load(AppPaths.getBaseUrl() + item)
            .override(imageSize, imageSize)

        // The target is built from this cell's image view and its loading view.
        requestBuilder.into(
            ImageRequestParams(
                binding.image,
                binding.loadingView
            )
        )
    }

    override fun createBinding(parent: ViewGroup): ItemHeadShotBinding {
        // attachToRoot is false, so the parent adds the view itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_head_shot, parent, false)
        return ItemHeadShotBinding.bind(view)
    }
}
