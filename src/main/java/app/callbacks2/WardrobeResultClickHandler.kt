/*
 * Handles taps on wardrobe result items. Entries with an empty imageUrl are ignored, and taps on
 * the preview view only redraw that row. Other taps log an analytics click with the image name and
 * ask the host activity to generate from that image. target must be a WardrobeAdapter and host a
 * WardrobeResultActivity, or the casts throw.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity
import android.view.KeyEvent
import android.view.View
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import ui.adapter.ItemClickListener

class WardrobeResultClickHandler : ItemClickListener<ImageDataBean> {
    val host: Any?
    var target: Any? = null

    constructor(target: Any?, host: KeyEvent.Callback?) {
        this.target = target
        this.host = host
    }

    override fun onItemClick(view: View, position: Int, item: ImageDataBean) {
            val item2 = item
            val adapter = target as WardrobeAdapter
            if (item2.imageUrl.length == 0) {
                return
            }
            if (view.id == R.id.ivPreview) {
                // Only this row is rebound, and returning here skips the logging and generation.
                adapter.notifyItemChanged(position)
                return
            }
            val name = item2.imageName
            FirebaseEventLogger.logEvent(AnalyticsEvent.WardrobeResultPageClick, name)
            // A header item at position 0 logs a second click event on top of the named one.
            if (position == 0 && adapter.hasHeaderItem) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.WardrobeResultPageClick, StringDecoder.decode("", ""))
            }
            val activity = host as WardrobeResultActivity
            activity.launchGenerate(item2)
        }
}
