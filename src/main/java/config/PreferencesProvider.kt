package config

import android.content.Context
import android.content.SharedPreferences
import app.data.AppPrefs

/**
 * The app's remote settings (server URLs, switches, counts) as the configuration fetch stored them,
 * read with the default the caller gives when a value was never stored.
 */
object PreferencesProvider {
    private const val FILE = "remote_config"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getCommonRemoteConfigString(context: Context, key: String, defValue: String): String =
        getPreferences(context).getString(key, null) ?: defValue

    @JvmStatic
    fun getString(context: Context, key: String, defValue: String?): String? =
        getPreferences(context).getString(key, null) ?: defValue

    /** As [getString], with the application context the app set up at start. */
    @JvmStatic
    fun getString(key: String, defValue: String?): String? = getString(AppPrefs.appContext, key, defValue)

    @JvmStatic
    fun getInt(context: Context, defValue: Int, key: String): Int {
        val prefs = getPreferences(context)
        return when (val v = prefs.all[key]) {
            is Int -> v
            is Long -> v.toInt()
            is String -> v.toIntOrNull() ?: defValue
            else -> defValue
        }
    }

    @JvmStatic
    fun isEnabled(context: Context, key: String): Boolean =
        when (val v = getPreferences(context).all[key]) {
            is Boolean -> v
            is String -> v.toBoolean()
            is Int -> v != 0
            else -> false
        }
}
