/*
 * Gathers unrelated adapter methods behind several interfaces, so one instance can serve each of
 * them. The methods share no state. Each converts its input on the spot: a Cue into a bundle, a
 * bridged string message into a reply list, or a JSON object into an F_2 built from a filename and
 * Base64-decoded bytes. The companion helpers are stateless too.
 */
package app.viewmodel

import android.util.Base64
import android.util.JsonReader
import androidx.media3.common.text.Cue
import app.util2.RuntimeUtils
import bridge.BridgeRegistry
import V6.F_2
import com.google.firebase.concurrent.ExecutorsRegistrar
import java.util.concurrent.ScheduledExecutorService

class CodecAdapters : s6.e_2, M6.f_2, A9.b_2.c_2, W6.a_2.a_3 {
    override fun apply(responseBody: Any?): Any {
        // Any input that is not a non-null Cue fails this cast and throws.
        responseBody as Cue
        val bundle = responseBody.toSerializableBundle()
        return bundle
    }

    override fun f(k: M6.D_2): ScheduledExecutorService {
        // k is not used; the executor is taken from ExecutorsRegistrar.b on every call.
        return ExecutorsRegistrar.b.get()
    }

    override fun d(message: Any?, resultCallback: A9.a_2) {
        @Suppress("UNCHECKED_CAST")
        val valueFromList = (message as List<Any?>)[0]
        val input = valueFromList as String
        var result: Any
        try {
            val context = BridgeRegistry.context
            if (context != null) {
                val applicationContext = context.applicationContext
                if (applicationContext != null) {
                    BridgeRegistry.handler?.handle(applicationContext, input)
                }
            }
            // The reply is listOf(false) whether or not a context and handler were present; only a
            // thrown error changes it.
            result = listOf(false)
        } catch (error: Throwable) {
            result = RuntimeUtils.wrapError(error)
        }
        resultCallback.a(result)
    }

    override fun a(reader: JsonReader): F_2 {
        reader.beginObject()

        var filename: String? = null
        var contents: ByteArray? = null

        while (reader.hasNext()) {
            val key = reader.nextName()
            when (key) {
                "filename" -> {
                    filename = reader.nextString()
                    if (filename == null) throw NullPointerException("Null filename")
                }
                "contents" -> {
                    val base64 = reader.nextString()
                    contents = Base64.decode(base64, Base64.NO_WRAP)
                    if (contents == null) throw NullPointerException("Null contents")
                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()

        // Unknown keys are skipped, and a repeated key keeps its last value.
        if (filename != null && contents != null) {
            return F_2(filename, contents)
        }

        // The message names each missing key; e.g. only filename present gives "Missing required
        // properties: contents".
        val missing = StringBuilder()
        if (filename == null) missing.append(" filename")
        if (contents == null) missing.append(" contents")
        throw IllegalStateException("Missing required properties:$missing")
    }

    companion object {
        fun describeStatus(status: Int): String {
            // Only codes 1 to 4 have names; any other code throws.
            return when (status) {
                1 -> "beginToRender"
                2 -> "definedByJavascript"
                3 -> "onePixel"
                4 -> "unspecified"
                else -> throw NullPointerException()
            }
        }

        fun appendPair(parentHolder: StringBuilder, type: String, typeWithLabel: String): String {
            // Both strings are added to parentHolder itself, and the return holds all its text,
            // e.g. holder "a" with "b" and "c" gives "abc".
            parentHolder.append(type)
            parentHolder.append(typeWithLabel)
            return parentHolder.toString()
        }
    }
}
