/*
 * Handles a generation result delivered to the loading screen. A result whose status equals the
 * StringDecoder string and whose index fits the URL list is stored on the activity and its image
 * checked in a coroutine tied to the activity's lifecycle; anything else is logged and handled as
 * a failure.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import app.data.AppPaths
import data.bean.GenerateResultBean
import app.media.Logger2
import app.tasks.StringDecoder
import app.viewmodel.ImageUploadViewModel
import app.viewmodel.assertImg
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ResultLiveDataObserver(private val activity: GenerateLoadingActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val cutoutBean = p1 as GenerateResultBean
        val status = cutoutBean.status
        val imageUrls = cutoutBean.imageUrlList
        // The size check guards the index: with two URLs, index 2 takes the failure branch.
        if (status == StringDecoder.decode("", "") && imageUrls.size > cutoutBean.index) {
            activity.anim = cutoutBean
            val viewModel = activity.vm
            // The request URL is the base URL joined with the relative path at that index.
            val url = AppPaths.baseUrl() + imageUrls[cutoutBean.index]
            activity.lifecycleScope.launch { assertImg(activity.size, activity, url, viewModel, activity.mode) }
        } else {
            val tag = "GenerateLoadingVM"
            Logger2.d(tag, "resultLiveData---" + cutoutBean.message)
            activity.handleGenerateFailure()
        }
    }
}
