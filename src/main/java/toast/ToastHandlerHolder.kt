package toast

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager

/** Wraps a toast's internal handler: a toast whose window token is gone is dropped instead of crashing (API 25). */
class ToastHandlerHolder : Handler(Looper.getMainLooper()) {
    var delegate: Handler? = null

    override fun handleMessage(msg: Message) {
        try {
            delegate?.handleMessage(msg)
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }
}
