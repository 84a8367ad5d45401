package app.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.ImageSaver
import app.ui.BaseBindingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves the image at a URL and posts exactly one SaveImageResult to resultLiveData for each
 * saveImage call.
 */
class SaveViewModel(application: Application) : BaseViewModel(application)
{
    val resultLiveData = MutableLiveData<SaveImageResult>()
    val savedPath: MutableLiveData<SaveImageResult> get() = resultLiveData
    val urlLiveData = MutableLiveData<String>()
    val releaseCompleted: MutableLiveData<String> get() = urlLiveData
    val loadFailUri = MutableLiveData<String>()

    // Saves a copy of the image, with the watermark unless the user has Pro.
    fun releaseSave(imagePath: String) = viewModelScope.launch(Dispatchers.IO, block = SaveWatermarkCoroutine(this, imagePath, null) as suspend CoroutineScope.() -> Unit)

    // Moves the unmarked image into the gallery once the user has Pro.
    fun safeEdit(imagePath: String) = viewModelScope.launch(Dispatchers.IO) { moveImage(this@SaveViewModel, imagePath) }

    private var saveStartTime: Long = 0L
    private val minDelayMillis = 1000 // Minimum duration of a successful save, in milliseconds

    /**
     * An empty URL, a failed load and a failed write all post success = false. The reason
     * "no_network" is set only when the load failed and no usable network is active.
     */
    fun saveImage(activity: BaseBindingActivity<*, *>, imageUrl: String) {
        var isSuccess = false
        // The timer starts before the download, so the one-second minimum covers loading plus
        // writing.
        saveStartTime = System.currentTimeMillis() // Start the timer for the minimum save duration

        viewModelScope.launch {
            // Everything below runs on an IO thread, which is why results go out through postValue
            // rather than setValue.
            withContext(Dispatchers.IO) {
                if (imageUrl.isNotEmpty()) {
                    // Holds the bitmap once Glide has loaded it
                    var loadedBitmap: Bitmap? = null
                    // Glide can call more than one of these callbacks for the same target, for
                    // example onLoadCleared after onResourceReady. Resuming a continuation twice
                    // throws IllegalStateException, so this flag lets only the first callback
                    // through.
                    val isLoadingDone = Ref.BooleanRef() // Custom flag to check loading status

                    // Coroutine to wait for Glide to load the bitmap
                    suspendCoroutine<Bitmap?> { continuation ->
                        Glide.with(activity)
                            .asBitmap()
                            .load(imageUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    if (!isLoadingDone.element) {
                                        isLoadingDone.element = true
                                        continuation.resume(resource) // Resume with the loaded bitmap
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                    if (!isLoadingDone.element) {
                                        isLoadingDone.element = true
                                        continuation.resume(null) // Resume with null on load cleared
                                    }
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    if (!isLoadingDone.element) {
                                        isLoadingDone.element = true
                                        continuation.resume(null) // Resume with null on failure
                                    }
                                }

                                // Lifecycle callbacks are not needed while waiting for a single
                                // bitmap.
                                override fun onStart() {}
                                override fun onStop() {}
                            })
                    }.also {
                        loadedBitmap = it
                    }

                    // Now that loading is done (or failed), perform the save operation
                    if (loadedBitmap != null) {
                        // Save the bitmap and get the path of the saved file
                        val file = ImageSaver.saveTempBitmap(activity, loadedBitmap!!, false)
                        // A null return from saveTempBitmap is treated as a failed write.
                        isSuccess = file != null

                        if (isSuccess) {
                            // Calculate the remaining delay to maintain the minimum duration
                            val elapsedTime = System.currentTimeMillis() - saveStartTime
                            // If 350 ms have passed, the wait is 650 ms; if 1200 ms have passed,
                            // maxOf clamps -200 to 0. Failures skip this wait and report at once.
                            val delayTime = maxOf(0, minDelayMillis - elapsedTime)

                            // Use a non-blocking delay in the coroutine context
                            if (delayTime > 0) {
                                delay(delayTime)
                            }
                        }
                        // On a failed write the path is posted as "".
                        resultLiveData.postValue(SaveImageResult(isSuccess, file ?: "", ""))
                    } else {
                        // The bitmap could not be loaded: report whether the network is missing
                        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork = connectivityManager.activeNetwork
                        val isNetworkConnected = if (activeNetwork != null) {
                            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                            // A network counts only if it has one of these transports; any other
                            // transport is treated as no network.
                            capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                        } else {
                            false
                        }

                        // With a network present the load failure carries an empty reason, so the
                        // UI cannot tell it apart from other failures.
                        if (isNetworkConnected) {
                            resultLiveData.postValue(SaveImageResult(false, "", ""))
                        } else {
                            resultLiveData.postValue(SaveImageResult(false, "", "no_network"))
                        }
                    }
                } else {
                    // An empty URL never reaches Glide and reports a plain failure.
                    resultLiveData.postValue(SaveImageResult(false, "", ""))
                }
            }
        }
    }
}
