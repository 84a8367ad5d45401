package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import app.data.AppPaths
import data.bean.GenerateResultBean
import app.media.Logger2
import app.tasks.StringDecoder
import app.viewmodel.ImageUploadViewModel

class ResultLiveDataObserver(private val activity: GenerateLoadingActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val cutoutBean = p1 as GenerateResultBean
        val status = cutoutBean.status
        val imageUrls = cutoutBean.imageUrlList
        if (status == StringDecoder.decode("", "") && imageUrls.size > cutoutBean.index) {
            activity.generateResult = cutoutBean
            val viewModel = activity.vm as ImageUploadViewModel
            val count = activity.imageCount()
            val ratio = activity.currentRatio()
            val url = AppPaths.baseUrl() + imageUrls[cutoutBean.index]
            viewModel.downloadResult(ratio, activity, url, count)
        } else {
            val tag = activity.TAG
            Logger2.d(tag, "resultLiveData---" + cutoutBean.message)
            GenerateLoadingActivity.onGenerateFailed(activity)
        }
    }
}
