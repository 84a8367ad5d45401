/*
 * Sends one generation request and turns the JSON reply into a GenerateResultBean posted on
 * resultLiveData. On any failure it reports an error category and posts a bean with status "500"
 * and the exception message. Both paths clear the view model's uploadJob.
 */
package app.viewmodel

import app.consent.StreamUtils
import data.bean.GenerateResultBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeoutException

suspend fun generate(viewModel: ImageUploadViewModel, str: String, obj: JSONObject, requestType: Int, imageUrlCache: MutableList<String>?, count: Int) {
    val resultLiveData = viewModel.resultLiveData
    try {
        // A missing body or a missing "data" object raises JSONException, which is reported as
        // "JsonError".
        val jsonObject = StreamUtils.toJsonObject(viewModel.lazyHelper.value.post(str, obj)) ?: throw JSONException("JsonError")
        val optJSONObject = jsonObject.optJSONObject("data") ?: throw JSONException("JsonError")
        val emptyBean = GenerateResultBean()
        emptyBean.message = jsonObject.optString("message")
        emptyBean.status = jsonObject.optString("status")

        // Request types not listed here get only message and status.
        when (requestType) {
            0, 2, 3, 5 -> {
                emptyBean.taskId = optJSONObject.optString("task_id")
                val imgArr = optJSONObject.optJSONArray("image_url") ?: JSONArray()
                // Type 5 keeps only the first URL and the other list types keep all of them. A
                // missing array gives none.
                val end = if (requestType == 5) Math.min(imgArr.length(), 1) else imgArr.length()
                for (i in 0 until end) {
                    emptyBean.imageUrlList.add(imgArr.optString(i))
                }
            }
            1 -> {
                emptyBean.taskId = optJSONObject.optString("task_id")
                val imgUrl = optJSONObject.optString("image_url")
                if (imgUrl.isNotEmpty()) {
                    // If the shared cache already has a slot at count, that slot is replaced in
                    // place and the whole cache is posted with index = count. For example, a cache
                    // of 4 with count 2 posts 4 URLs, the third of them new. Otherwise only the
                    // new URL is posted.
                    if (imageUrlCache != null && imageUrlCache.size > count) {
                        imageUrlCache.removeAt(count)
                        imageUrlCache.add(count, imgUrl)
                        emptyBean.imageUrlList.addAll(imageUrlCache)
                        emptyBean.index = count
                    } else {
                        emptyBean.imageUrlList.add(imgUrl)
                    }
                }
            }
        }
        resultLiveData.postValue(emptyBean)
        viewModel.uploadJob = null
    } catch (e: Exception) {
        e.printStackTrace()
        when (e) {
            is JSONException -> ImageUploadViewModel.reportFailure(requestType, "JsonError")
            is TimeoutException -> ImageUploadViewModel.reportFailure(requestType, "TimeoutError")
            else -> ImageUploadViewModel.reportFailure(requestType, "ServerError")
        }
        val emptyBean2 = GenerateResultBean()
        emptyBean2.message = e.message ?: ""
        emptyBean2.status = "500"
        resultLiveData.postValue(emptyBean2)
        viewModel.uploadJob = null
    }
}
