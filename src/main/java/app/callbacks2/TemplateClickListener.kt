/*
 * Handles a tap on one video template row. It drops repeated taps, then checks that the device has
 * a usable network. With a network and a non-empty video URL, it logs a template click event with
 * the item's title and opens the video screen for that item. Without a network it shows a toast
 * instead.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Checkable
import app.core.ViewClickUtil
import data.bean.AiVideoItem
import data.bean.AnalyticsEvent
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import toast.ToastController

/**
 * clickedView keys the stored click timestamp, so each row view keeps its own last-click time.
 * viewHolder and videoItem capture the row as it was bound.
 */
class TemplateClickListener(
    val clickedView: View,
    val videoAdapter: VideoAdapter,
    val viewHolder: ItemViewHolder,
    val videoItem: AiVideoItem
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Ignore repeated clicks within 500 ms
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickUtil.getLastClickTime(clickedView)

        // A tap within 500 ms of the last accepted one is dropped; for example, a second tap 300
        // ms after the first does nothing. Checkable views skip this test. The timestamp is stored
        // before any later check, so a tap that returns early still restarts the window.
        if (currentTime - lastClickTime > 500 || clickedView is Checkable) {
            ViewClickUtil.setLastClickTime(clickedView, currentTime)

            // While the adapter has no activity holder, the tap is ignored after its timestamp has
            // been stored.
            val holder = videoAdapter.activity ?: return
            val itemView = viewHolder.itemView

            StringDecoder.decode("", "")

            val videos = videoAdapter.items
            videos.indexOf(videoItem)

            StringDecoder.decode("", "")
            StringDecoder.decode("", "")

            // Network check
            val context = holder.activity
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork

            // A network counts as connected only when it is active and reports Wi-Fi, cellular,
            // Ethernet, VPN or Wi-Fi Aware transport.
            val isConnected = if (network != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                capabilities != null && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                        )
            } else {
                false
            }

            if (isConnected) {
                // Items with an empty video URL are ignored silently, with no event and no toast.
                if (videoItem.videoUrl.isEmpty()) return

                FirebaseEventLogger.logEvent(AnalyticsEvent.VideoTemplateClick, videoItem.title)

                val selection = AiVideoActivity.INITIAL_SELECTION
                // Start activity
                AiVideoActivity.Launcher.start(context, videoItem)
            } else {
                ToastController.show(R.string.video_net_invalid)
            }
        }
    }
}
