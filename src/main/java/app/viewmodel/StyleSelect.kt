package app.viewmodel

import app.callbacks2.SaveResultProUpsellListener
import app.data.AppPrefs
import app.ui.BaseActivity
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity

/**
 * A style picked from a result page's carousel: the photo picker opens with it while the style's free
 * uses last, else the offer to go Pro shows.
 */
fun BaseViewModel.select(activity: BaseActivity, item: ImageDataBean) {
    val style = item.styleType
    if (!AppPrefs.canUse(style)) {
        showPermissionDialog(activity, if (style == 3) 4 else 1, SaveResultProUpsellListener(activity, style))
        return
    }
    item.styleName = item.recommendStyle
    GalleryActivity.start(activity, true, item, null, true)
}
