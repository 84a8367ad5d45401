/*
 * Serves as one adapter for several callback interfaces, with kind choosing the branch in apply
 * and f. It parses a rollout-assignment JSON object into a builder, maps a timed value or a
 * Bundle, builds a string key, and forwards a list-shaped message to an app-wide listener,
 * replying through the callback.
 */
package adapters

import M6.D_2
import M6.v_2
import N6.A_2
import V6.W_2
import V6.X_2
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import android.os.Bundle
import android.util.JsonReader
import androidx.media3.common.Timeline
import app.bridge.ErrorReplies
import app.core.AppHolder
import app.tasks.Lists
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import java.util.concurrent.ScheduledExecutorService

class TaskAdapter(@JvmField val kind: Int) : s6.e_2, M6.f_2, A9.b_2.c_2,
    W6.a_2.a_3, k1.f_2 {
    /**
     * Reads one JSON object in which fields may come in any order and unknown keys are skipped;
     * the result is built by builder.a() once endObject succeeds.
     */
    override fun a(jsonReader: JsonReader): Any {
        val builder = W_2.a_2()
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            when (jsonReader.nextName()) {
                "parameterKey" -> {
                    builder.b = jsonReader.nextString() ?: throw NullPointerException("Null parameterKey")
                }

                "templateVersion" -> {
                    builder.d = jsonReader.nextLong()
                    // ORs 1 into builder.e after the version is read, leaving its other bits as
                    // they were.
                    builder.e = (builder.e.toInt() or 1).toByte()
                }

                "rolloutVariant" -> {
                    jsonReader.beginObject()
                    var rolloutId: String? = null
                    var variantId: String? = null
                    while (jsonReader.hasNext()) {
                        when (jsonReader.nextName()) {
                            "variantId" -> {
                                variantId = jsonReader.nextString() ?: throw NullPointerException("Null variantId")
                            }

                            "rolloutId" -> {
                                rolloutId = jsonReader.nextString() ?: throw NullPointerException("Null rolloutId")
                            }

                            else -> {
                                jsonReader.skipValue()
                            }
                        }
                    }
                    jsonReader.endObject()
                    // Both ids are required: if both are absent this throws "Missing required
                    // properties: rolloutId variantId", and if one is absent the message names
                    // only that one.
                    if (rolloutId != null && variantId != null) {
                        builder.a = X_2(rolloutId, variantId)
                    } else {
                        val missing = StringBuilder()
                        if (rolloutId == null) {
                            missing.append(" rolloutId")
                        }
                        if (variantId == null) {
                            missing.append(" variantId")
                        }
                        throw IllegalStateException("Missing required properties:$missing")
                    }
                }

                "parameterValue" -> {
                    builder.c = jsonReader.nextString() ?: throw NullPointerException("Null parameterValue")
                }

                else -> {
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        return builder.a()
    }

    override fun apply(path: Any): Any {
        return when (kind) {
            0 -> {
                // Kind 0 expects a J1.c_2 and any other kind a Bundle; an argument of the wrong
                // type fails with ClassCastException.
                val timedValue = path as J1.c_2
                val timestamp = timedValue.b
                // 未设置的时间返回 0
                if (timestamp == -9223372036854775807L) 0L else timestamp
            }
            else -> {
                Timeline.Window.fromBundle(path as Bundle)
            }
        }
    }

    override fun b(spec: j1.k_2): String {
        // Falls back to the string form of spec.a when spec.h is null.
        return spec.h ?: spec.a.toString()
    }

    override fun d(
        payload: Any,
        callback: A9.a_2
    ) {
        // Only the first element is used and it must be a String; an empty list throws here,
        // before the try, so the callback is not called.
        val iterable = payload as List<*>
        val args = iterable[0] as String
        // Any Throwable from the listener becomes an ErrorReplies.wrap reply, so callback.a still
        // runs once; with no app or listener set, the reply is the normal success value.
        val result: List<*> = try {
            val app: MyApp? = AppHolder.app
            if (app != null) {
                val listener = AppHolder.listener
                if (listener != null) {
                    listener.handle(app, args)
                }
            }
            Lists.of(null)
        } catch (e: Throwable) {
            ErrorReplies.wrap(e)
        }
        callback.a(result)
    }

    override fun f(delegate: D_2): Any {
        return when (kind) {
            1 -> {
                // 读取该字段会先加载 ExecutorsRegistrar
                val executors: v_2<ScheduledExecutorService> = ExecutorsRegistrar.a
                A_2.INSTANCE
            }

            else -> {
                FirebaseInstallationsRegistrar.a(delegate)
            }
        }
    }
}
