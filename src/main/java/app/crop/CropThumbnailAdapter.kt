/*
 * Binds bitmaps into a list of thumbnails, giving the first and last items extra outer margins and
 * drawing the item at selectedPosition larger with a border. Glide loads each bitmap into its
 * image view, and a change of selection only shows once the caller rebinds the affected items.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CropThumbnailBinding
import com.bumptech.glide.Glide
import ui.adapter.BindingAdapter

class CropThumbnailAdapter(context: Context) :
    BindingAdapter<Bitmap, CropThumbnailBinding>(context) {
    /**
     * Index of the highlighted thumbnail, which starts at the first item. Setting it does not
     * refresh any views.
     */
    var selectedPosition = 0
    override fun bindItem(binding: CropThumbnailBinding, data: Bitmap, position: Int) = with(binding) {
        val thumbnail = imageView
        val thumbnailSize = thumbnail.layoutParams
        val thumbnailWrapper = root
        val wrapperSize = thumbnailWrapper.layoutParams as RecyclerView.LayoutParams

        // Position 0 is checked before lastIndex, so a list with one item gets only the leading
        // margin and no trailing margin.
        when (position) {
            0 -> {
                wrapperSize.marginStart = mContext.resources.getDimension(2131165731).toInt()
                wrapperSize.marginEnd = 0
            }
            items.lastIndex -> {
                wrapperSize.marginStart = mContext.resources.getDimension(R.dimen.gen_result_dialog_top).toInt()
                wrapperSize.marginEnd = mContext.resources.getDimension(2131165731).toInt()
            }
            else -> {
                wrapperSize.marginStart = mContext.resources.getDimension(R.dimen.gen_result_dialog_top).toInt()
                wrapperSize.marginEnd = 0
            }
        }
        // Reassigning layoutParams makes the view lay itself out again with the new margins.
        thumbnailWrapper.layoutParams = wrapperSize

        mContext.run {
            // Width, height and background are all reset on every bind, so a recycled view does
            // not keep the size or border of the item it showed before.
            if (selectedPosition == position) {
                thumbnailWrapper.setBackgroundResource(R.drawable.ic_crop_thumbnail_selected_border)
                thumbnailSize.width = resources.getDimension(R.dimen.home_toolbar_extra).toInt()
                thumbnailSize.height = resources.getDimension(R.dimen.home_toolbar_extra).toInt()
            } else {
                thumbnailWrapper.background = null
                thumbnailSize.width = resources.getDimension(2131165785).toInt()
                thumbnailSize.height = resources.getDimension(2131165785).toInt()
            }
            thumbnail.layoutParams = thumbnailSize
            // Inside run, this is mContext, so Glide ties the load to that context.
            Glide.with(this).asBitmap().load(data).into(thumbnail)
        }
        // Unit makes the result of the with block match the Unit return of bindItem.
        Unit
    }

    override fun createBinding(parent: ViewGroup): CropThumbnailBinding {
        return CropThumbnailBinding.inflate(LayoutInflater.from(mContext), parent, false)
    }
}
