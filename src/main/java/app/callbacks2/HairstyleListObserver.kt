/*
 * Replaces the hairstyle grid's items with each received list; an empty list is ignored, so the
 * current items stay.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity
import data.bean.ImageDataBean

class HairstyleListObserver(val activity: HairstyleActivity) : (List<ImageDataBean>) -> Unit {
    override fun invoke(list: List<ImageDataBean>) {
                if (!list.isNotEmpty()) {
                    return
                }
                (activity.adapter.value as ImageGridAdapter).replaceItems(list)
            }
}
