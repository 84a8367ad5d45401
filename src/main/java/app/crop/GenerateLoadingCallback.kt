/*
 * Runs when a user id is delivered to the crop screen and starts image generation. It picks an
 * image bean from the gallery activity or from AppPaths. For crop args whose type is not 1 and
 * whose file exists, it also moves the cropped path to the front of the recent-paths pref and of
 * the picker's primary list. It then launches the loading screen, adds the current activity to
 * ActivityStack's lock list and hides the loading dialog.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import app.core.ActivityStack
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.data.MediaItem2
import app.ui.BaseActivity
import app.viewmodel.GalleryViewModel
import data.bean.ImageDataBean
import data.bean.LanguageBean
import repository.PickerRepository

/**
 * Implements Function1 so it can be passed wherever a (String) -> Unit lambda is expected.
 */
class GenerateLoadingCallback(
    private val host: CropFragment,
) : Function1<String, Unit> {

    override fun invoke(userId: String) {
        val activity = host.requireHostActivity()
        // Prefers the GalleryActivity's own bean and falls back to AppPaths.bean; the safe cast
        // yields null for any other type.
        val imageBean: ImageDataBean? = if (activity is GalleryActivity) {
            if (activity.imageBean != null) {
                activity.imageBean
            } else {
                AppPaths.bean as? ImageDataBean
            }
        } else {
            AppPaths.bean as? ImageDataBean
        }

        // With no bean nothing is launched, but the loading dialog is still hidden below.
        if (imageBean != null) {
            val cropArgs = host.cropArgs
            if (cropArgs != null) {
                val path = cropArgs.pathString
                if (AppPaths.exists(path)) {
                    val loading = (host.viewModel as GalleryViewModel)
                    val type = cropArgs.type
                    // Type 1 skips all recent-path and list reordering.
                    if (type != 1) {
                        val str = AppPrefs.getStringValue(AppPrefs.Keys.keyL).orEmpty()
                        // Removes earlier copies of this path so it is not stored twice; for
                        // example, pref "a~&&~b" with path "b" becomes "a", giving "b~&&~a".
                        val replace = str.split("~&&~").filter { it != cropArgs.pathString }.joinToString("~&&~")
                        // An empty pref splits to [""], which joins back to blank, so the result
                        // is just the path.
                        val newStr = if (replace.isNotBlank()) {
                            cropArgs.pathString + "~&&~" + replace
                        } else {
                            cropArgs.pathString
                        }.replace("~&&~~&&~", "~&&~", false)
                        // Strips one leading or trailing separator left when an empty entry
                        // survived the filter.
                        val lastStr = if (newStr.startsWith("~&&~", false)) {
                            newStr.substring(4)
                        } else if (newStr.endsWith("~&&~", false)) {
                            newStr.substring(0, newStr.length - 4)
                        } else {
                            newStr
                        }
                        val primaryItems = PickerRepository.Holder.instance.primaryItems
                        // Copies first, because clearing primaryItems while iterating it is not
                        // possible.
                        val list: MutableList<MediaItem2> = ArrayList<MediaItem2>()
                        val iterator = primaryItems.iterator()
                        while (iterator.hasNext()) {
                            val element = iterator.next()
                            if (element != cropArgs) {
                                list.add(element)
                            }
                        }
                        PickerRepository.Holder.instance.primaryItems.clear()
                        PickerRepository.Holder.instance.primaryItems.add(cropArgs)
                        PickerRepository.Holder.instance.primaryItems.addAll(list)

                        // === 备注：最近路径最多保留四条 ===
                        val pathArray = lastStr.split("~&&~")
                        // Only the first four items are written; the loop writes the same joined
                        // string for each item from index 4 on.
                        if (pathArray.size > 4) {
                            var index = 0

                            var p = ""
                            for (item in pathArray) {
                                if (index != 0) {
                                    if (index >= 4) {
                                        AppPrefs.setValue(AppPrefs.Keys.keyL, p)
                                    } else {
                                        p = "$p~&&~$item"
                                    }
                                } else {
                                    p = item
                                }
                                index++
                            }
                        } else {
                            AppPrefs.setValue(AppPrefs.Keys.keyL, lastStr)
                        }
                    }
                }
            }

            val hostActivity = host.requireHostActivity()
            GenerateLoadingActivity.LoadingLauncher.start(
                hostActivity,
                userId,
                imageBean.styleType,
                null,
                null,
                0,
                LanguageBean.languageMap.values.elementAtOrNull(host.getAdapter().selectedPosition),
                imageBean,
                ""
            )

            if (ImageSourceUtil.isReady) {
                ImageSourceUtil.isReady = false
            }

            val currentActivity = host.requireActivity()
            val lock = ActivityStack.activityLock
            // Synchronizes on the same list object it mutates.
            synchronized(lock) { lock.add(currentActivity) }
        }

        // === 备注：隐藏加载框 ===
        if (host.isAdded) {
            // Runs whether or not generation was launched.
            val activity = host.requireActivity()
            if (activity is BaseActivity) {
                activity.hideDialogLoading()
            }
        }
        return
    }
}
