/*
 * Routes one callback to one of two screens, chosen by kind. Kind 0 takes a list of ImageDataBean
 * and, when the list has items, puts them into the wardrobe adapter. Any other kind takes a
 * SaveImageResult. On success it logs analytics, marks the save as started, increments the stored
 * save counter and opens SaveResultActivity with the result details. The activity is cast to the
 * type that matches kind, and a mismatch throws ClassCastException.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SaveResultActivity
import android.content.Intent
import app.data.AppPrefs
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.viewmodel.SaveImageResult
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean

internal class ActivityActionHandler(private val activity: BaseBindingActivity<*, *>, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val activity = activity as AiWardrobeActivity
                val list: List<ImageDataBean> = p1 as List<ImageDataBean>
                // An empty list leaves the adapter's current items in place rather than clearing
                // them.
                if (list.isNotEmpty()) {
                    activity.adapterLazy.value.replaceItems(list)
                }
            }

            else -> {
                val activity = activity as GenerateResultActivity
                val bean: SaveImageResult = p1 as SaveImageResult
                with(GenerateResultActivity.feature) {
                    if (bean.result) {
                        FirebaseEventLogger.logEvent(
                            AnalyticsEvent.StyleSave,
                            activity.imageData?.imageName ?: ""
                        )
                        FirebaseEventLogger.logEvent(
                            AnalyticsEvent.RatioSave,
                            activity.getLanguage().name
                        )
                        // Start mode 1 is logged as an enhance process, and any other mode as a
                        // generate process.
                        if (activity.getStartMode() == 1) {
                            FirebaseEventLogger.logEvent(
                                AnalyticsEvent.EnhanceProcess,
                                StringDecoder.decode("", "")
                            )
                        } else {
                            FirebaseEventLogger.logEvent(
                                AnalyticsEvent.GenerateProcess,
                                StringDecoder.decode("", "")
                            )
                        }

                        activity.saveStarted = true

                        // The counter is read and then written back, and a missing key counts as
                        // 0, so the first successful save stores 1.
                        AppPrefs.setValue(
                            AppPrefs.Keys.saveCountKey(),
                            AppPrefs.getIntOrDefault(AppPrefs.Keys.saveCountKey(), 0) + 1
                        )

                        // The extras carry the start mode, image path, saved path, language name,
                        // image data and language object, each under a key from StringDecoder, and
                        // the receiving screen has to read them under those same keys.
                        val intent = Intent(activity, SaveResultActivity::class.java)
                        intent.putExtra(StringDecoder.decode("", ""), activity.getStartMode())
                        intent.putExtra(StringDecoder.decode("", ""), activity.imagePath)
                        intent.putExtra(StringDecoder.decode("JmAnxrJl\u0016uHbP|\u0014zLiX-", "\u0005PI'\u00068\r@}"), bean.savePath)
                        intent.putExtra(StringDecoder.decode("", ""), activity.getLanguage().name)
                        intent.putExtra(StringDecoder.decode("OQI_7!Ogd\u007f>|", "lBSE>{{):\u001b}z"), activity.imageData)
                        intent.putExtra(StringDecoder.decode("\u0011\u000f@\u001f4\bz]S2Z", "HJWq!G+xyLoVKj"), activity.getLanguage())
                        activity.startActivity(intent)
                    }
                    // This call sits outside the success branch, so a failed save also dismisses
                    // the loading dialog but does not navigate.
                    activity.hideDialogLoading()
                }
            }
        }
    }
}
