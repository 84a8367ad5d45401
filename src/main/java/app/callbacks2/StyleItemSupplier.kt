/*
 * Builds the PhotoListFragment for one style tab on demand. The selected flag is true when this
 * item's style name equals the current image's style name; with no image data, it is true only if
 * styleName is null.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import app.crop.PhotoListFragment
import data.bean.EffectImageDataBean

internal class StyleItemSupplier(
    private val activity: GenerateResultActivity,
    private val position: Int,
    private val styleItem: EffectImageDataBean
) : Function0<Any> {
    override fun invoke(): Any = run {
        PhotoListFragment.Factory.create(
            activity.imageData?.styleType,
            position,
            activity.imageData?.styleName == styleItem.styleName,
            0,
        )
    }
}
