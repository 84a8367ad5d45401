/*
 * Starts downloads of headshot data and detection models when there is an active network. Only the
 * active network's transport types are checked. With no active network, no capabilities, or none
 * of the listed transports, nothing is requested. Each call repeats every request, each started
 * with null as its last argument.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.DummyActivity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import repository.ResourceDownloader

class NetworkPreloadTask(val activity: DummyActivity) {
    fun run() {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null result means no active network and skips all preloading.
                val activeNetwork = connectivityManager.getActiveNetwork()
                if (activeNetwork != null) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                    // Any one of Wi-Fi, cellular, Ethernet, VPN or Wi-Fi Aware counts; whether the
                    // network reaches the internet is not tested.
                    if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))) {
                        // Headshot JSON is requested for types 0, 3, 2 and 4 in that order, then
                        // both models.
                        ResourceDownloader.loadHeadshotJson(activity.applicationContext, 0, null)
                        ResourceDownloader.loadHeadshotJson(activity.applicationContext, 3, null)
                        ResourceDownloader.loadHeadshotJson(activity.applicationContext, 2, null)
                        ResourceDownloader.loadHeadshotJson(activity.applicationContext, 4, null)
                        ResourceDownloader.ensureFaceAttrModel(activity.applicationContext, null)
                        ResourceDownloader.ensurePersonDetectionModel(activity.applicationContext, null)
                    }
                }
            }
}
