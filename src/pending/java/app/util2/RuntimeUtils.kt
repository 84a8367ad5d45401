/*
 * Runtime helpers in a companion object log a throwable while packing it into a three-item list,
 * detect an instant app with a cached result, recognise media store URIs and read bounded numeric
 * JVM system properties. Instances act as Suppliers whose kind picks one of two calls on
 * t5_2.v.get(), with PRIMARY and SECONDARY as the preset kinds.
 */
package app.util2

import android.content.Context
import android.net.Uri
import android.util.Log
import app.analytics.UnknownException
import app.platform.AndroidVersions
import app.tasks.StringDecoder
import app.tasks.Supplier
import com.google.android.gms.internal.measurement.t5_2

class RuntimeUtils(
    val kind: Int
) : Supplier {

    /**
     * Kind 1 calls w(); every other kind, including SECONDARY's 2, calls h0().
     */
    override fun get(): Any? {
        return when (kind) {
            1 -> t5_2.v.get().w()
            else -> t5_2.v.get().h0()
        }
    }

    companion object {

        val PRIMARY = RuntimeUtils(1)
        val SECONDARY = RuntimeUtils(2)

        /**
         * Cache for isInstantApp2, where the stored result is paired with the application context
         * it was computed for.
         */
        var appContext: Context? = null
        var instantAppCache: Boolean? = null

        /**
         * Returns the simple class name, the toString text, and the cause joined with the full
         * stack trace, after logging name and message at error level. An UnknownException instead
         * yields three nulls and logs a fixed text.
         */
        fun logThrowable(e: Throwable): List<Any?> {
            if (e is UnknownException) {
                val list = listOf(null, null, null)
                Log.e(
                    StringDecoder.decode("", ""),
                    "null null"
                )
                return list
            }
            val list = listOf(
                e.javaClass.simpleName,
                e.toString(),
                StringDecoder.decode("", "") + e.cause + StringDecoder.decode("", "") + Log.getStackTraceString(e)
            )
            Log.e(
                StringDecoder.decode("", ""),
                "${e.javaClass.simpleName} $e"
            )
            return list
        }

        /**
         * Synchronized so the two shared cache fields are read and replaced together.
         */
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext
            // A cached answer is reused only when the application context is the very instance
            // seen last; a first or different context forces a fresh check.
            instantAppCache?.let { cached ->
                if (appContext != null && appContext === applicationContext) {
                    return cached
                }
            }
            instantAppCache = null
            if (AndroidVersions.isAtLeastO()) {
                instantAppCache = applicationContext.packageManager.isInstantApp
            } else {
                // PackageManager.isInstantApp exists only from Android O, so earlier versions test
                // whether the instant apps runtime class can be loaded.
                try {
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    instantAppCache = true
                } catch (e: ClassNotFoundException) {
                    instantAppCache = false
                }
            }
            appContext = applicationContext
            // Both branches above assign the cache, so it is non-null here.
            return instantAppCache!!
        }

        /**
         * True only for content URIs with the media authority; null yields false.
         */
        fun isMediaStoreUri(uri: Uri?): Boolean {
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        /**
         * A missing property, or one that a security manager blocks, returns defaultValue without
         * a range check. A non-numeric value or one outside minValue..maxValue throws
         * IllegalStateException.
         */
        fun getSystemPropertyLong(name: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
            val value: String? = try {
                System.getProperty(name)
            } catch (e: SecurityException) {
                null
            }
            if (value == null) {
                return defaultValue
            }
            val parsedLong = value.toLongOrNull()
                ?: throw IllegalStateException(
                    "System property '$name' has unrecognized value '$value'".toString()
                )
            if (parsedLong !in minValue..maxValue) {
                throw IllegalStateException(
                    "System property '$name' should be in range $minValue..$maxValue, but is '$parsedLong'".toString()
                )
            }
            return parsedLong
        }

        fun getSystemPropertyInt(
            defaultValue: Int,
            flags: Int,
            name: String
        ): Int {
            val defaultValueLong = defaultValue.toLong()
            // Bit 0x08 of flags raises the upper bound from 2097150 to Int.MAX_VALUE, so a value
            // of 3000000 passes with flags 8 but throws with flags 0. The lower bound is 1, and
            // the result fits an Int because maxValue does.
            val maxValue = if ((flags and 0x08) != 0) {
                Int.MAX_VALUE.toLong()
            } else {
                2097150L
            }
            return getSystemPropertyLong(name, defaultValueLong, 1L, maxValue).toInt()
        }

        // maps 0..5 to 1..6, anything else to 1
        fun getOneBasedValue(target: Int): Int {
            repeat(6) { index ->
                val value = index + 1
                if (value - 1 == target) {
                    return value
                }
            }
            return 1
        }
    }
}
