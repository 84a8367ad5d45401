package toast

import android.content.Context

/** The toast used on API 25, whose internal handler MyApp wraps in a [ToastHandlerHolder]. */
class ReflectiveToast(context: Context) : ToastCompat(context)
