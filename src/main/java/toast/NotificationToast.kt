package toast

import android.content.Context

/** The toast used where the platform shows toasts through the notification service (API 30+, or notifications off). */
class NotificationToast(context: Context) : ToastCompat(context)
