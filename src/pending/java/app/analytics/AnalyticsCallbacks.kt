/*
 * Groups several callback implementations in one class: a JSON reader that builds an object from
 * importance, name and frames, a Bundle-to-Timeline.Period converter, a handler that stores a
 * key/value pair in Analytics.userProperties, and a toggle that on enable installs a process-wide
 * uncaught-exception handler and may upload crash report files. The class has no instance fields;
 * d and e change only process-wide state in Analytics and in static fields.
 */
package app.analytics

import app.messages.MessageErrors
import app.tasks.StringDecoder

import android.os.Bundle
import android.util.JsonReader
import android.util.Log

import androidx.media3.common.Timeline

import java.io.File
import java.io.IOException

import kotlin.jvm.internal.Intrinsics

import org.json.JSONException
import org.json.JSONObject

// Implements several unrelated single-method callback interfaces
class AnalyticsCallbacks :
    A9.b_2.c_2<Any?>,
    W6.a_2.a_3<Any>, s6.e_2<Any?, Any?>,
    h4.e_2.a_2 {

    /**
     * Reads one object and skips unknown names. Importance is tracked through bit 1 of initMask
     * because an int has no null to mark it absent. Example: an object with only name collects "
     * importance frames" for the IllegalStateException message.
     */
    @Throws(IOException::class)
    override fun a(reader: JsonReader): Any {
        reader.beginObject()
        var importance = 0
        var initMask = 0
        var name: String? = null
        var frames: List<Any?>? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "frames" -> frames =
                    W6.a_2.d(reader, G1.i_2(3)) ?: throw NullPointerException("Null frames")

                "name" -> name =
                    reader.nextString() ?: throw NullPointerException("Null name")

                "importance" -> {
                    importance = reader.nextInt()
                    initMask = initMask or 1
                }

                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (initMask == 1 && name != null && frames != null) {
            V6.Q_2(importance, name, frames)
        } else {
            val sb = StringBuilder()
            if (name == null) sb.append(" name")
            if ((initMask and 1) == 0) sb.append(" importance")
            if (frames == null) sb.append(" frames")
            throw IllegalStateException(G1.i_2.b("Missing required properties:", sb))
        }
    }

    /**
     * The cast is unconditional, so a non-Bundle argument throws ClassCastException.
     */
    override fun apply(p: Any?): Any? = Timeline.Period.fromBundle(p as Bundle)

    /**
     * Expects a list of two strings, key then value, and the casts run outside the try, so a
     * malformed argument throws to the caller and never reaches callback. On success callback gets
     * a list holding only null; otherwise it gets the list from MessageErrors.wrapError. Only the
     * local map changes, so setUserProperty's guarded-key check and the Firebase call do not apply
     * here.
     */
    override fun d(p: Any?, callback: A9.a_2<Any?>) {
        StringDecoder.decode("", "")
        val args = p as List<*>
        val key = args[0] as String
        val value = args[1] as String
        val result: List<Any?> = try {
            Analytics.userProperties[key] = value
            listOf(null)
        } catch (exception: Throwable) {
            MessageErrors.wrapError(exception)
        }
        callback.a(result)
    }

    /**
     * A false argument does nothing and undoes nothing.
     */
    override fun e(enable: Boolean) {
        if (enable) {
            // Because the check and the install happen under one lock, repeated enables install
            // the handler once; later calls only log a warning.
            synchronized(l4.c_2.b) {
                com.facebook.e_2.a
                if (com.facebook.o_2.c()) {
                    l4.c_2.a_2.a()
                }
                if (l4.c_2.c != null) {
                    Log.w("l4.c", "Already enabled!")
                } else {
                    // The current default handler is passed to the new handler's constructor
                    // before it is replaced.
                    val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                    l4.c_2.c = l4.c_2(previousHandler)
                    Thread.setDefaultUncaughtExceptionHandler(l4.c_2.c)
                }
            }
            if (h4.e_2.b(h4.e_2.b_2.CrashShield)) {
                j4.b_2.a = true
                if (com.facebook.o_2.c() && !h4.u_2.s()) {
                    val reportDir = j4.g_2.b()
                    val crashFiles: Array<out File> =
                        if (reportDir == null) arrayOf() else reportDir.listFiles(j4.f_2()) ?: arrayOf()
                    val requests = ArrayList<com.facebook.f_2>()
                    for (file in crashFiles) {
                        val report = j4.c_2.a_2.c(file)
                        // Only reports passing this check become requests; a JSONException while
                        // building one drops only that report.
                        if (report.a()) {
                            val params = JSONObject()
                            try {
                                params.put("crash_shield", report.toString())
                                com.facebook.f_2.j
                                requests.add(
                                    com.facebook.f_2.c_2.h(
                                        null, String.format(
                                            "%s/instruments", com.facebook.e_2.b()
                                        ), params, j4.a_2(report)
                                    )
                                )
                            } catch (ignored: JSONException) {
                            }
                        }
                    }
                    // The requests are sent as one batch on the given executor, and only when at
                    // least one was built.
                    if (!requests.isEmpty()) {
                        val body = com.facebook.i_2(requests)
                        com.facebook.f_2.j
                        h4.v_2.b(body)
                        com.facebook.h_2(body).executeOnExecutor(com.facebook.e_2.c())
                    }
                }
                // Set whether or not any requests were sent.
                m4.a_2.b = true
            }
            if (h4.e_2.b(h4.e_2.b_2.ThreadCheck)) {
                o4.a_2.a
            }
        }
    }

    companion object {

        // Throws the standard parameter-is-null exception for paramName when flag is 0
        @JvmStatic
        fun requireParameter(flag: Int, paramName: String) {
            // A flag of 0 throws the standard parameter-is-null NullPointerException naming
            // paramName; any other value returns normally.
            if (flag == 0) {
                Intrinsics.throwParameterIsNullNPE(paramName)
            }
        }
    }
}
