/*
 * Handles a tap on an image item in one of two result screens, chosen by kind. The value 3 selects
 * the generate result screen with an image-card adapter; any other value selects the save result
 * screen with a template adapter. target must hold the adapter and helper the activity, and both
 * are cast on each tap, so a wrong pair throws ClassCastException. A tap on the view with the
 * fixed id compared below only redraws that item. Any other tap logs an event and passes the item
 * to the activity view model's select.
 */
package app.tasks

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity
import android.view.View
import app.callbacks2.ImageCardAdapter
import app.crop.TemplateAdapter
import app.viewmodel.SaveViewModel
import data.bean.ImageDataBean
import data.bean.AnalyticsEvent
import app.viewmodel.select
import ui.adapter.ItemClickListener

class ItemClickHandler : ItemClickListener<ImageDataBean> {

    val kind: Int

    val target: Any?
    val helper: Any?

    constructor(target: Any?, helper: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.target = target
        this.helper = helper
    }

    override fun onItemClick(view: View, i: Int, obj: ImageDataBean) {
        when (kind) {
            3 -> {
                obj as ImageDataBean
                val activity2 = helper as GenerateResultActivity
                val adapter2 = target as ImageCardAdapter
                // Only the generate screen skips items whose image URL is empty.
                if (obj.imageUrl.length == 0) return
                if (view.id == 2131362547) {
                    adapter2.notifyItemChanged(i)
                } else {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.ResultHairstyleClick, obj.imageName)
                    if (i == 0 && adapter2.highlighted) {
                        FirebaseEventLogger.logEvent(AnalyticsEvent.HairstyleResultPageClick, StringDecoder.decode("", ""))
                    }
                    activity2.vm.select(activity2, obj)
                }
            }

            else -> {
                obj as ImageDataBean
                val activity = helper as SaveResultActivity
                val adapter = target as TemplateAdapter
                if (view.id == 2131362547) {
                    adapter.notifyItemChanged(i)
                } else {
                    // styleType 3 logs the AI-style event; any other type logs the plain style
                    // event.
                    if (obj.styleType == 3) {
                        FirebaseEventLogger.logEvent(AnalyticsEvent.SaveAIStyleClick, obj.imageName)
                    } else {
                        FirebaseEventLogger.logEvent(AnalyticsEvent.SaveStyleClick, obj.imageName)
                    }
                    activity.vm.select(activity, obj)
                }
            }
        }
    }
}
