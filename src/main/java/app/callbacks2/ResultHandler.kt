/*
 * Acts as a one-argument callback whose branch is fixed by an integer code set at construction.
 * Each call casts the stored activity and the argument to the types that code expects, and every
 * branch returns Unit. Code 0 refills the video list adapter with a non-empty result list. Code 1
 * takes an uploaded image name, logs progress, checks connectivity, builds a JSON request body and
 * launches the generate job in the view model's scope. Any other code opens either the media
 * picker or the gallery for a chosen item.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoListActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.viewModelScope
import data.bean.AiVideoItem
import data.bean.AnalyticsEvent
import app.data.AppPaths
import app.data.ImageSourceUtil
import data.bean.ImageDataBean
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.viewmodel.generate
import app.viewmodel.ImageUploadViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * type must match the concrete class of target: 0 expects an AiVideoListActivity, 1 a
 * GenerateLoadingActivity, and every other value a HomeActivity. A mismatch throws
 * ClassCastException at the first cast in invoke.
 */
class ResultHandler(
    val target: BaseBindingActivity<*, *>,
    val type: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (type) {
            0 -> {
                val activity = target as AiVideoListActivity
                // This is an unchecked cast, so the element type is not verified here; a list of
                // another element type fails only when an element is read.
                val newItems = p1 as List<AiVideoItem>
                val key = AiVideoListActivity.DEFAULT_POSITION

                if (newItems.isNotEmpty()) {
                    val adapter = activity.adapter
                    val currentList = adapter.items
                    if (newItems.isNotEmpty()) {
                        // Clears and refills the adapter's own list in place rather than replacing
                        // it, then notifyDataSetChanged redraws every row. An empty result leaves
                        // the rows currently shown untouched.
                        currentList.clear()
                        currentList.addAll(newItems)
                        adapter.notifyDataSetChanged()
                    }
                }
                Unit
            }
            1 -> {
                val activity = target as GenerateLoadingActivity
                // A null path, an empty path or the sentinel "net_error" all count as failures.
                // Only the null or empty case reports a failure for the current mode before the
                // shared failure handler runs; "net_error" goes straight to the handler.
                val path = p1 as String?

                if (path == null || path.isEmpty() || path == "net_error") {
                    if (path == null || path.isEmpty()) {
                        val vm = activity.vm
                        val type = activity.mode
                        val failKey = StringDecoder.decode("", "")
                        ImageUploadViewModel.reportFailure(type, failKey)
                    }
                    activity.handleGenerateFailure()
                } else {
                    // Stores the returned image name on the activity before any request is built.
                    activity.sourcePath = path
                    val vm = activity.vm
                    val type = activity.mode
                    val decoded = StringDecoder.decode("", "")

                    // Only modes 5, 0 and 1 log a process event; modes 2 and 3 still send a
                    // request but log nothing here.
                    when (type) {
                        5 -> FirebaseEventLogger.logEvent(AnalyticsEvent.AIWardrobeProcess, decoded)
                        0 -> FirebaseEventLogger.logEvent(AnalyticsEvent.GenerateProcess, decoded)
                        1 -> FirebaseEventLogger.logEvent(AnalyticsEvent.EnhanceProcess, decoded)
                    }

                    val vm2 = activity.vm
                    val imageType = activity.mode
                    val extraData = activity.resultInfo
                    val languageBean = activity.size
                    val localModels = activity.pathList?.toMutableList()
                    val languageId = activity.index

                    // Network counts as available only when there is an active network whose
                    // capabilities report Wi-Fi, cellular, Ethernet, VPN or Wi-Fi Aware transport.
                    // Otherwise the failure handler runs and no request is launched.
                    val cmService = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = cmService.activeNetwork
                    val networkCapabilities = if (networkInfo != null) cmService.getNetworkCapabilities(networkInfo) else null

                    val isNetAvailable = networkInfo != null && (
                            networkCapabilities != null && (
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                                    )
                            )

                    if (isNetAvailable) {
                        val json = JSONObject()
                        // This is the default endpoint for modes 0 and 2, and mode 5 keeps it too.
                        // Mode 3 switches to the anime path and mode 1 to the enhance path.
                        var apiPath = "/headshot/real/predict/v2/"

                        when (imageType) {
                            0, 2, 3 -> {
                                // When resultInfo is missing, style_id is sent as an empty string
                                // rather than being left out of the body.
                                json.put("style_id", extraData?.styleId ?: "")
                                json.put("image_name", path)
                                // ratio takes the name of the activity's size value. bs is the
                                // string "4" here, against "1" in mode 5.
                                json.put("ratio", languageBean.name)
                                json.put("bs", "4")

                                var gender = ""
                                // Sources 0 and 1 each set gender to a decoded value, and any
                                // other source leaves gender as an empty string.
                                val genderIndex = ImageSourceUtil.getSource(extraData)
                                if (genderIndex != 0) {
                                    if (genderIndex == 1) {
                                        gender = StringDecoder.decode("", "")
                                    }
                                } else {
                                    gender = StringDecoder.decode("", "")
                                }

                                json.put("gender", gender)
                                json.put("nb", AppPaths.nbValue())

                                if (imageType == 3) {
                                    apiPath = "/headshot/anime/predict/v2/"
                                }
                            }
                            1 -> {
                                json.put("image_name", path)
                                json.put("nb", AppPaths.nbValue())
                                apiPath = "/snap/enhance/v2/"
                            }
                            5 -> {
                                json.put("style_id", extraData?.styleId ?: "")
                                json.put("image_name", path)
                                json.put("bs", "1")
                                json.put("nb", AppPaths.nbValue())
                            }
                            else -> {
                                // Modes outside 0, 1, 2, 3 and 5, such as 4, fail at once and
                                // return before any job is launched.
                                activity.handleGenerateFailure()
                                return Unit
                            }
                        }

                        // The endpoint is the base URL plus the chosen path; for mode 1, for
                        // example, it is the base URL followed by "/snap/enhance/v2/".
                        val url = AppPaths.baseUrl() + apiPath
                        // The job is stored on the view model and bound to its scope. generate
                        // runs on the IO dispatcher with the mode, a mutable copy of pathList
                        // (null when pathList is null) and index.
                        vm2.generateJob = vm2.viewModelScope.launch(
                            Dispatchers.IO,
                            block = { generate(vm2, url, json, imageType, localModels, languageId) }
                        )
                    } else {
                        activity.handleGenerateFailure()
                    }
                }
                Unit
            }
            else -> {
                val activity = target as HomeActivity
                val resultPair = p1 as Pair<*, *>
                val JOB = HomeActivity.INITIAL_PAGE

                // The pair's first element must be an ImageDataBean; the second element is never
                // read.
                val dataBean = resultPair.first as ImageDataBean
                val type = dataBean.styleType

                // styleType 5 opens the media picker for that type, and any other style opens the
                // gallery with the chosen item.
                if (type == 5) {
                    MediaSelectActivity.Launcher.start2(
                        activity,
                        type,
                        null,
                        false
                    )
                } else {
                    val JOB = GalleryActivity.INITIAL_STATE
                    GalleryActivity.start(
                        activity,
                        true,
                        dataBean,
                        null,
                        true
                    )
                }
                Unit
            }
        }
    }
}
