/*
 * Polls for a generated image at a URL until Glide can download it, then reports the result
 * through the view model's messageLiveData as a Pair of a success flag and a text. Each round
 * waits 700 ms and stops quietly if the activity or the coroutine is gone. It posts a failure if
 * the view model is not initialized or if timeoutMillis has passed since the call began. Otherwise
 * it tries the download, and any exception except cancellation starts another round.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import app.media.Logger2
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import base.HostActivity
import androidx.exifinterface.media.ExifInterface
import data.bean.LanguageBean
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext

suspend fun assertImg(request: LanguageBean, context: HostActivity, imageUrl: String, viewModel: ImageUploadViewModel, requestType: Int) {
    val startTime = System.currentTimeMillis()
    // For type 99 the requested pixel size is used as is. Otherwise the image is fitted into a
    // square as wide as the screen, keeping its aspect ratio. With a 1080 px screen, 1024 x 768
    // gives 1080 x 810, 768 x 1024 gives 810 x 1080, and equal sides stay 1080 x 1080.
    val size = if (request.type == 99) {
        Size(request.width.toInt(), request.height.toInt())
    } else {
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        var width = metrics.widthPixels.toFloat()
        var height = width
        if (request.width > request.height) {
            height = width * request.height / request.width
        } else {
            width = width * request.width / request.height
        }
        Size(width.toInt(), height.toInt())
    }

    Logger2.log("GenerateLoadingVM", "assertImg ${size.width}, ${size.height}, $imageUrl")
    while (true) {
        try {
            delay(700L)
            if (!ImageUploadViewModel.isActivityAlive(context)) return
            if (coroutineContext[Job]?.isActive == false) return

            val context2 = MyApp.instance
            val connectivityManager = MyApp.AppContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val networkCapabilities = if (network != null) connectivityManager.getNetworkCapabilities(network) else null
            // This value is only logged, so an offline device still goes on to the download
            // attempt.
            val isConnectNet = networkCapabilities != null && (
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
            if (!isConnectNet) {
                Logger2.log("GenerateLoadingVM", "assertImg: isConnectNet = $isConnectNet")
            }

            if (!viewModel.initialized.get()) {
                Logger2.log("GenerateLoadingVM", "assertImg failed: ERROR_NO_NET")
                viewModel.messageLiveData.postValue(Pair(false, "net_error"))
                return
            }
            // Time is measured from the first call, so earlier failed rounds count toward the
            // limit.
            if (System.currentTimeMillis() - startTime < viewModel.timeoutMillis) {
                // pass
            } else {
                ImageUploadViewModel.reportFailure(requestType, "TimeoutError")
                viewModel.messageLiveData.postValue(Pair(false, ""))
                return
            }

            // The URL is the cache signature. get() blocks this coroutine's thread until the file
            // is ready or the load throws, and a throw leads to a retry.
            val future = Glide.with(context).asFile().load(imageUrl).override(size.width, size.height).signature(ObjectKey(imageUrl)).submit()
            val res = future.get()
            if (res == null) {
                future.cancel(true)
            }
            // Checked again because the blocking load can end after the screen closed or the job
            // was cancelled, and nothing may be posted then.
            if (!ImageUploadViewModel.isActivityAlive(context)) return
            if (coroutineContext[Job]?.isActive == false) return

            // The EXIF UserComment picks the text. "2" gives "2". "1" gives "2" only when
            // ExifVersion is "0232", and "1" otherwise. Any other value or an unreadable file
            // keeps "0".
            var qualityStr = "0"
            if (res != null) {
                try {
                    val exif = ExifInterface(res)
                    val str = exif.getAttribute("UserComment")
                    if (str == "2") {
                        qualityStr = "2"
                    } else if (str == "1") {
                        var version = exif.getAttribute("ExifVersion")
                        qualityStr = if (version == "0232") "2" else "1"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger2.log("GenerateLoadingVM", "assertImg success: $qualityStr")
                viewModel.messageLiveData.postValue(Pair(true, qualityStr))
                return
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the scope ends the loop.
            if (e is CancellationException) throw e
            // any other failure just starts the next polling round
        }
    }
}
