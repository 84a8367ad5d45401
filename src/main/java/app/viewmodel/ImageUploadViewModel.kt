/*
 * Uploads bitmaps and keeps track of Glide requests that may need to be cancelled. uploadBitmap
 * first checks connectivity and the bitmap itself, reporting any problem through errorEvent. It
 * then starts an upload whose failure and completion are handled by listener objects that hold
 * this ViewModel. cancelAll cancels and forgets every tracked Glide future, pauses Glide for a
 * live activity and cancels the private job. onCleared runs it without an activity.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import api.ApiService
import app.core.ApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import app.livedata.SingleLiveData
import app.tasks.FirebaseEventLogger
import base.HostActivity
import com.google.firebase.storage.UploadTask
import data.bean.AnalyticsEvent
import data.bean.GenerateResultBean
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 处理图片上传的ViewModel
 */
class ImageUploadViewModel(app: Application) : BaseViewModel(app) {

    val messageLiveData = MutableLiveData<Pair<Boolean, String>>()
    var uploadJob: kotlinx.coroutines.Job? = null
    var generateJob: kotlinx.coroutines.Job? = null
    val lazyHelper = lazy { ApiService() }
    private var job: kotlinx.coroutines.Job? = null
    val initialized = AtomicBoolean(true)
    private val viewModelJob by lazy { kotlinx.coroutines.CompletableDeferred<Unit>() }
    val timeoutMillis = 60_000L

    // 取消所有正在进行的请求
    fun cancelAll(activity: HostActivity?) {

        // 取消所有Glide请求的Future
        glideTargets.forEach {
            // Passing true allows a running load to be interrupted.
            it.value.cancel(true)
        }
        // Clearing the map stops a second call from cancelling the same futures again.
        glideTargets.clear()

        // 清理Glide请求
        if (activity != null && isActivityAlive(activity)) {
            Glide.with(activity).pauseAllRequests()
        }

        // 取消任务
        job?.cancel(null)

    }
    override fun onCleared() {
        // With a null activity, Glide is not paused and only the futures and the job are
        // cancelled.
        cancelAll(activity = null)

    }
    val resultLiveData = MutableLiveData<GenerateResultBean>()

    // 跟踪Glide请求的监听器
    private val glideTargets = ConcurrentHashMap<RequestListener<Drawable>, FutureTarget<Drawable>>()

    companion object {
        fun isActivityAlive(activity: HostActivity): Boolean {
            // An activity counts as alive only while it is neither destroyed nor finishing.
            return !activity.isDestroyed && !activity.isFinishing
        }
        fun reportFailure(type: Int, message: String) {
            // Only types 0, 1 and 5 log an event. Any other type is ignored without logging.
            when (type) {
                0 -> {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.GenerateFail, message)
                }
                1 -> {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.Enhance_Fail, message)
                }
                5 ->{
                    FirebaseEventLogger.logEvent(AnalyticsEvent.AIWardrobe_Fail, message)
                }
            }
        }
    }
    fun uploadBitmap(
        bitmap: Bitmap,

    ): UploadTask? {

        val context = MyApp.context
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork

        // No active network at all is reported as "net_error" and no upload is started.
        if (activeNetwork == null) {
            errorEvent.value = "net_error";
            return null;
        }

        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        // The network counts as usable when it has any one of Wi-Fi, cellular, Ethernet, VPN or
        // Wi-Fi Aware transport. Missing capabilities count as no network.
        val hasNet = capabilities != null && (
                capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) ||
                        capabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR
                        ) ||

                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||

                        capabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI_AWARE
                        )
                )

        if (!hasNet) {
            errorEvent.value = "net_error"
            return null;
        }
        try {
            // A recycled or zero-sized bitmap is rejected with a null error event, unlike the
            // "net_error" used for connectivity problems.
            if (bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) {
                errorEvent.value = null;
                return null;
            }

            // 上传Bitmap
            val imagePath = ApiClient().uploadBitmap(bitmap, UUID.randomUUID().toString() + ".jpg")
            // Listeners are only attached when an upload task was actually returned.
            imagePath?.apply {
                addOnFailureListener (UploadFailureListener(this,this@ImageUploadViewModel)  )
                addOnCompleteListener(UploadCompleteListener(this,this@ImageUploadViewModel)  )
            }

            return imagePath
        } catch (e: OutOfMemoryError) { // 捕获OOM
            e.printStackTrace()

            errorEvent.value = null;
            return null;
        }
    }  // 错误事件LiveData
    val errorEvent = SingleLiveData<String?>()

}
