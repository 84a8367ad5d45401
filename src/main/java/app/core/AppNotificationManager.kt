/*
 * Checks whether a notification may be shown and posts the AI-video result notification.
 * showNotification calls canShowNotification first, then creates and configures the channel before
 * notify, because from Android 8 a notification needs a registered channel. The
 * NotificationManager is fetched lazily from MyApp.appContext on first use, so that context must
 * be set by then.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

/** The AI-video notification (id 100, channel `ai_video`): posted when a task ends with no screen listening. */
object AppNotificationManager {
    /**
     * Serves as both the notification id and the PendingIntent request code, so a new result
     * replaces the previous notification and its intent.
     */
    const val NOTIFICATION_ID = 100

    @JvmField
    val notificationManager: Lazy<NotificationManager> =
        lazy { MyApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    @JvmStatic
    fun canShowNotification(): Boolean {
        val ctx = MyApp.appContext
        // From Android 13 the runtime POST_NOTIFICATIONS permission is needed. On older versions
        // only the user's per-app switch, checked next, counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return false
        return notificationManager.value.areNotificationsEnabled()
    }

    @JvmStatic
    fun openNotificationSettings(activity: Activity) {
        // Opens the app's own notification settings page. A device without that screen throws, and
        // the exception is caught and printed.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun showNotification(context: Context, success: Boolean) {
        if (!canShowNotification()) return
        val channel = NotificationChannels.createDefaultChannel()
        VideoChannelConfig.configureChannel(channel)
        notificationManager.value.createNotificationChannel(channel)
        val intent = Intent().setClassName(context, "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity")
            .putExtra("fromNotify", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12. FLAG_UPDATE_CURRENT puts
        // the new extras into an existing PendingIntent with the same request code.
        val pending = PendingIntent.getActivity(
            context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(R.drawable.ic_notify_video)
            .setContentTitle(context.getString(R.string.ai_video_notify_title))
            .setContentText(context.getString(if (success) R.string.ai_video_notify_success else R.string.ai_video_notify_fail))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        notificationManager.value.notify(NOTIFICATION_ID, notification)
    }
}
