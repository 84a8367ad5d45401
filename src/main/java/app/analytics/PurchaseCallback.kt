package app.analytics

import android.content.Context

/** Remote values the analytics answers read, and whether their debug logging is off. */
interface PurchaseCallback {
    fun getValue(context: Context?, key: String): String?

    fun isEnabled(): Boolean
}
