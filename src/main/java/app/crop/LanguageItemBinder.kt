/*
 * Builds and fills rows for a list of LanguageBean items, each showing a name, a framed image
 * sized to a per-name shape, a premium badge and a mark icon. createBinding inflates the row
 * layout and gathers its four views into a LanguageItemBinding, failing fast if one is absent.
 * bindItem then reads the item and the two public fields to set sizes, visibility, images and
 * colours. iconSize starts at 0, which would give zero-sized images, so it must be set before rows
 * bind; selectedPosition must be updated to move the highlight.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.data.AppPrefs
import app.tasks.StringDecoder
import app.tasks.ViewBinder
import app.ui.binding.LanguageItemBinding
import data.bean.LanguageBean
import ui.adapter.BindingAdapter

class LanguageItemBinder(context: Context) : BindingAdapter<LanguageBean, LanguageItemBinding>(context) {
    /**
     * Position whose row gets the "on" mark drawable, the selected frame state and the selected
     * text colour; it is compared against each bound position.
     */
    var selectedPosition = 0
    /**
     * Base edge in pixels for the frame image: one side gets this value and the other is scaled by
     * n/28, so 56 gives a 32 by 56 image in the 16/28 case.
     */
    var iconSize = 0f

    override fun createBinding(parent: ViewGroup): LanguageItemBinding {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_ratio, parent, false)
        // Remembers the id of the view being looked up, for the error message
        var baseId = R.id.ratio_badge
        val premiumImage = ViewBinder.find(R.id.ratio_badge, view) as ImageView?
        if (premiumImage != null) {
            baseId = R.id.iv_pro
            val proCrown = ViewBinder.find(R.id.iv_pro, view) as ImageView?
            if (proCrown != null) {
                baseId = R.id.ratio_image
                val languageImage = ViewBinder.find(R.id.ratio_image, view) as ImageView?
                if (languageImage != null) {
                    baseId = R.id.ratio_title
                    val languageName = ViewBinder.find(R.id.ratio_title, view) as TextView?
                    if (languageName != null) {
                        val binding = LanguageItemBinding(
                            view as ConstraintLayout,
                            premiumImage,
                            proCrown,
                            languageImage,
                            languageName
                        )
                        StringDecoder.decode("", "")
                        return binding
                    }
                }
            }
        }
        // baseId always holds the id of the lookup that just failed, so the message names the
        // first missing view.
        val missingId = view.getResources().getResourceName(baseId)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    override fun bindItem(binding: LanguageItemBinding, item: LanguageBean, pos: Int) {
        val layoutBinding = binding as LanguageItemBinding
        val map = item as LanguageBean
        val imageSize = iconSize
        val txtName = layoutBinding.title
        val txtImage = layoutBinding.image
        val txtProIcon = layoutBinding.icon
        val itemName = map.name
        val imageContainer = layoutBinding.badge
        StringDecoder.decode("", "")
        // 0 and 4 are View.VISIBLE and View.INVISIBLE. The badge shows only for premium items when
        // AppPrefs.hasAccess() is false, and INVISIBLE keeps its space so the row does not reflow.
        val visibility = if (map.isPremium && !AppPrefs.hasAccess()) 0 else 4
        imageContainer.setVisibility(visibility)
        txtName.setText(itemName)
        val imageParam = txtImage.getLayoutParams()
        // The hash code is a cheap first filter and equals confirms the name, so a hash match with
        // a different name yields false and gets the square default below.
        val option = when (itemName.hashCode()) {
            1755398 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    // Tall shape: the width is 16/28 of the edge and the height is the full edge;
                    // with iconSize 56 that is 32 by 56, and toInt truncates any fraction.
                    val hayTaiwan = (imageSize * 16f / 28f).toInt()
                    imageParam.width = hayTaiwan
                    imageParam.height = imageSize.toInt()
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.VISIBLE)
                    val iconId = if (pos == selectedPosition) R.drawable.ratio_mark_a_on else R.drawable.ratio_mark_a
                    txtProIcon.setImageResource(iconId)
                    true
                } else false
            }

            48936 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    val hayMalay = imageSize.toInt()
                    imageParam.width = hayMalay
                    imageParam.height = hayMalay
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.VISIBLE)
                    val iconId2 = if (pos == selectedPosition) R.drawable.ratio_mark_b_on else R.drawable.ratio_mark_b
                    txtProIcon.setImageResource(iconId2)
                    true
                } else false
            }

            49899 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    // Same tall pattern at 19/28; with iconSize 50 the width is 33.93, truncated
                    // to 33.
                    val hayKorea = (imageSize * 19f / 28f).toInt()
                    imageParam.width = hayKorea
                    imageParam.height = imageSize.toInt()
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.VISIBLE)
                    val iconId3 = if (pos == selectedPosition) R.drawable.ratio_mark_c_on else R.drawable.ratio_mark_c
                    txtProIcon.setImageResource(iconId3)
                    true
                } else false
            }

            50859 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    // Wide shape: the edge goes to the width and the 19/28 fraction to the height.
                    // The mark is made invisible rather than gone, so it still takes up space in
                    // the row.
                    val hayPor = (imageSize * 19f / 28f).toInt()
                    imageParam.width = imageSize.toInt()
                    imageParam.height = hayPor
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.INVISIBLE)
                    true
                } else false
            }

            50861 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    val hayRussian = (imageSize * 21f / 28f).toInt()
                    imageParam.width = hayRussian
                    imageParam.height = imageSize.toInt()
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.VISIBLE)
                    // Uses the same pair of mark drawables as the first branch; only the width
                    // ratio differs.
                    val drawableId = if (pos == selectedPosition) R.drawable.ratio_mark_a_on else R.drawable.ratio_mark_a
                    txtProIcon.setImageResource(drawableId)
                    true
                } else false
            }

            51821 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    val heySpaniard = (imageSize * 21f / 28f).toInt()
                    imageParam.width = imageSize.toInt()
                    imageParam.height = heySpaniard
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.INVISIBLE)
                    true
                } else false
            }

            51823 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    val haySpanish = (imageSize * 22f / 28f).toInt()
                    imageParam.width = haySpanish
                    imageParam.height = imageSize.toInt()
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.INVISIBLE)
                    true
                } else false
            }

            52783 -> {
                if (itemName.equals(StringDecoder.decode("", ""))) {
                    val hayFrench = (imageSize * 22f / 28f).toInt()
                    imageParam.width = imageSize.toInt()
                    imageParam.height = hayFrench
                    StringDecoder.decode("", "")
                    txtProIcon.setVisibility(View.INVISIBLE)
                    true
                } else false
            }

            else -> false
        }
        // Reached for any name no branch accepted: the image is a square of the full edge, with
        // the mark shown.
        if (!option) {
            val initialSize = imageSize.toInt()
            imageParam.width = initialSize
            imageParam.height = initialSize
            StringDecoder.decode("", "")
            txtProIcon.setVisibility(View.VISIBLE)
        }
        // Width and height were changed on the existing params object, so they are set back to
        // make the view lay itself out again.
        txtImage.setLayoutParams(imageParam)
        txtImage.setImageResource(R.drawable.ratio_frame)
        // setSelected drives any selected state in the frame drawable, and the text colour is
        // switched in step with it.
        if (selectedPosition == pos) {
            txtImage.setSelected(true)
            txtName.setTextColor(mContext.getColor(R.color.text_selected))
        } else {
            txtImage.setSelected(false)
            txtName.setTextColor(mContext.getColor(R.color.text_secondary))
        }
    }
}
