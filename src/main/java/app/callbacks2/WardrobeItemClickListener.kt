/*
 * Handles a tap on a wardrobe card. Cards without a url are ignored, and every other tap is logged
 * to Firebase with the style name, even when it is then refused. A pro style for a user without
 * access opens ProActivity with extra value 18 and stops there. Otherwise the style becomes the
 * adapter's selectedItem, and GenerateLoadingActivity starts with the photo path, style type 5,
 * the data helper and the item.
 */
package app.callbacks2

import android.content.Intent
import android.view.View
import app.data.AppPrefs
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import ui.adapter.ItemClickListener

/** A wardrobe style tapped: a pro style needs Pro, any other starts the generation with the photo. */
class WardrobeItemClickListener(val adapter: WardrobeAdapter, val activity: AiWardrobeActivity) :
    ItemClickListener<ImageDataBean> {
    override fun onItemClick(view: View, position: Int, item: ImageDataBean) {
        if (item.url.isEmpty()) return
        FirebaseEventLogger.logEvent(AnalyticsEvent.AIWardrobeProcess, item.imageName)
        if (item.isPro && !AppPrefs.hasAccess()) {
            activity.startActivity(Intent(activity, ProActivity::class.java).putExtra(StringDecoder.decode("", ""), 18))
            return
        }
        item.styleType = 5
        adapter.selectedItem = item
        GenerateLoadingActivity.LoadingLauncher.start(
            activity, activity.itemProviderLazy.value, 5, null, null, 0, activity.dataHelper, item, ""
        )
    }
}
