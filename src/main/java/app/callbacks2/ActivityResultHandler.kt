/*
 * Dispatches one result callback to one of two activity flows, picked by caseId at construction.
 * Case 0 takes FaceData from a GalleryActivity, hides its loading dialog, then either opens the
 * picked file directly or routes by detected face count to no-face handling, direct opening or a
 * face chooser screen. Any other caseId takes an image/flag pair from a SaveResultActivity and
 * either restarts the gallery or shows a permission dialog.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity
import android.os.Bundle
import app.crop.FaceChooserFragment
import app.data.AppPrefs
import app.data.FaceData
import app.media.Logger2
import navigation.FragmentNavigator
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.viewmodel.BaseViewModel
import data.bean.ImageDataBean

/**
 * caseId and target go together: 0 needs a GalleryActivity and a FaceData? payload, any other
 * value needs a SaveResultActivity and a Pair, or invoke throws ClassCastException.
 */
class ActivityResultHandler(val target: BaseBindingActivity<*, *>, val caseId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                val activity = target as GalleryActivity
                val it = p1 as FaceData?
                activity.hideDialogLoading()
                // Source type 1 stores the face count (0 when faceInfo is null), clears the gender
                // and opens the file without checking faces.
                if (activity.getSourceType() == 1) {
                    activity.imageBean?.gender = ""
                    AppPrefs.setValue(AppPrefs.Keys.faceCount, it?.faceInfo?.num ?: 0)
                    it?.fileInfo?.let {

                        activity.selectedMedia = it
                        GalleryActivity.openItem(activity, it)
                    }

                } else {
                    // Source type 3 opens the file whatever the face count and returns early,
                    // skipping the routing below.
                    if (activity.getSourceType() == 3) {

                        it?.fileInfo?.let {
                            activity.selectedMedia = it
                            GalleryActivity.openItem(activity, it)
                        }


                        return
                    }
                    // A null payload or missing faceInfo counts as no face; a non-null payload
                    // still sets selectedMedia below.
                    if (it?.faceInfo == null) {
                        activity.handleNoFace()
                    }
                    it?.let { it2 ->
                        val fileInfo = it2.fileInfo
                        val faceInfo = it2.faceInfo
                        activity.selectedMedia = fileInfo
                        faceInfo?.let { f2 ->

                            // No face: hint; one face: open directly; several: let the user choose
                            if (f2.num <= 0) {
                                Logger2.log(activity.tag, StringDecoder.decode("", ""))
                                activity.handleNoFace()
                            } else {
                                // Example: num 1 opens the file at once; num 3 opens
                                // FaceChooserFragment with the resolved file path, or an empty
                                // string.
                                if (f2.num == 1) {
                                    GalleryActivity.openItem(activity, it2.fileInfo!!)
                                    // This leaves only the faceInfo let block, not invoke.
                                    return@let
                                }
                                FragmentNavigator.navigate(activity, FaceChooserFragment::class.java, Bundle().apply {
                                    putString(StringDecoder.decode("", ""), it2.fileInfo?.resolvePath(activity) ?: "")
                                }, R.id.content)
                            }
                        }
                    }
                }

            }

            else -> {
                val activity = target as SaveResultActivity
                val it = p1 as Pair<ImageDataBean, Boolean>
                val first = it.first
                val style = first.styleType
                // A usable style copies recommendStyle into styleName and restarts the gallery
                // with the bean, skipping the dialog.
                if (AppPrefs.canUse(style)) {
                    first.styleName = first.recommendStyle
                    GalleryActivity.start(activity, true, first, StringDecoder.decode("", ""), true)
                    return
                }
                val style2 = first.styleType
                // Style type 3 selects dialog variant 4, any other selects 1.
                activity.vm.showPermissionDialog(activity, if (style2 == 3) 4 else 1, SaveResultProUpsellListener(activity, style2))
            }
        }
    }
}
