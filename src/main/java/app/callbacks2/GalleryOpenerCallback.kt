/*
 * Opens the gallery from the hairstyle screen with the pair's image bean; the pair's Boolean is
 * not used.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity
import data.bean.ImageDataBean

class GalleryOpenerCallback(val activity: HairstyleActivity) : (Pair<ImageDataBean, Boolean>) -> Unit {
    override fun invoke(pair: Pair<ImageDataBean, Boolean>) {
            GalleryActivity.start(activity, true, pair.first)
        }
}
