/*
 * Feeds a list of RecommendBean into a carousel that seems endless. Whenever the list has entries,
 * the adapter reports Int.MAX_VALUE positions, and each position maps back to a real entry by
 * modulo. Both onBindViewHolder and bindItem go through bindCard, which loads each image at a size
 * taken from the screen width once in init. A click reports the entry's index in the list rather
 * than the adapter position, and each card accepts at most one click per 500 ms.
 */
package app.preview.ui

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Checkable
import androidx.cardview.widget.CardView
import app.core.ViewClickUtil
import app.data.AppPaths
import app.ui.binding.CarouselItemBinding
import com.bumptech.glide.Glide
import data.bean.RecommendBean
import ui.adapter.BindingAdapter
import ui.adapter.BindingAdapter.BindingViewHolder

/**
 * [BindingAdapter] adapter for carousel.
 * The carousel is infinite.
 */
class ImageCarouselAdapter(context: Context) : BindingAdapter<RecommendBean, CarouselItemBinding>(context) {

    /**
     * Half the screen width minus the dialog side padding, in pixels, used as the requested image
     * width; for example, a 1080 px screen with 40 px padding gives 540 - 40 = 500.
     */
    val itemOffset: Int

    init {
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        itemOffset = (dm.widthPixels / 2.0f - context.getResources().getDimension(R.dimen.dialog_left_right_padding)).toInt()
    }

    override fun createBinding(parent: ViewGroup): CarouselItemBinding {
        return CarouselItemBinding.inflate(LayoutInflater.from(mContext), parent, false)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<CarouselItemBinding>, position: Int) {
        val binding = holder.binding
        // Modulo maps the virtual position to a real entry, so with 3 items position 7 shows
        // items[1]. getItemCount returns 0 for an empty list, so this line never divides by zero.
        val item = items[position % items.size]
        bindCard(binding, item)
        val card = binding.root
        card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // A click within 500 ms of the last recorded click on this card is dropped, unless
                // the card is Checkable.
                if (currentTimeMillis - ViewClickUtil.getLastClickTime(card) > 500 || card is Checkable) {
                    ViewClickUtil.setLastClickTime(card, currentTimeMillis)
                    // indexOf returns the first equal entry, so duplicate beans all report the
                    // index of the first one.
                    itemClickListener?.onItemClick(card as CardView, items.indexOf(item), item)
                }
            }
        })
    }

    override fun bindItem(binding: CarouselItemBinding, item: RecommendBean, position: Int) {
        bindCard(binding, item)
    }

    /**
     * The infinite carousel.
     */
    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else Int.MAX_VALUE
    }

    /**
     * Load image and name into a carousel card.
     *
     * @param binding card binding.
     * @param item    bean shown on the card.
     */
    fun bindCard(binding: CarouselItemBinding, item: RecommendBean) {
        val imageUrl = AppPaths.buildUrl(item.imageUrl)
        Glide.with(mContext)
            .load(imageUrl)
            .override(itemOffset, (itemOffset * 5f / 4).toInt())
            .into(binding.image)
        binding.text.text = item.likeNum
    }

}
