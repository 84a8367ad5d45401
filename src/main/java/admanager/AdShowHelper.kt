package admanager

import android.app.Activity
import android.content.Context

/** Home's resume ad. It has no loader and no fallback. */
class AdShowHelper private constructor() {
    fun interface AdLoader {
        fun show(activity: Activity, listener: AdShowListener)
    }

    fun interface Fallback {
        fun show()
    }

    val loader: AdLoader? = null
    val fallback: Fallback? = null

    companion object {
        private val instance = AdShowHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Follows one shown ad for its helper. */
class AdShowListener(val helper: AdShowHelper, val context: Context)
