package toast

import android.content.Context
import android.widget.Toast

/** The app's toast: a platform Toast made with the application context, so it outlives any screen. */
open class ToastCompat(context: Context) : Toast(context.applicationContext)
