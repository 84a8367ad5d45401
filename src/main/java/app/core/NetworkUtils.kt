/*
 * Answers true when the active network uses Wi-Fi, cellular, Ethernet, VPN or Wi-Fi Aware; it does
 * not test whether a server can actually be reached.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Whether the active network has a transport that reaches the internet. */
object NetworkUtils {
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing connectivity service, no active network or no capabilities each give false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        return intArrayOf(
            NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI_AWARE
        ).any { caps.hasTransport(it) }
    }
}
