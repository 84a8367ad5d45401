package logging

import android.content.Context

/** The context the app's logging writes its files with. */
class LogContextHolder {
    var context: Context? = null

    companion object {
        @JvmField
        var instance: LogContextHolder? = null
    }
}
