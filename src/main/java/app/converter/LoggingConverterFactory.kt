/*
 * Retrofit asks each factory about every body parameter and return type. This one claims only
 * JSONObject bodies and String answers, and returns null for all others so that later factories
 * can handle them.
 */
package app.converter

import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/** Sends a JSONObject as a JSON body and reads a String answer, logging both. */
class LoggingConverterFactory : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        if (type == JSONObject::class.java) Converter<JSONObject, RequestBody> { value ->
            Log.d(TAG, "request: $value")
            value.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        } else null

    /**
     * Reads the whole body into one String, closing it by use, before logging. ResponseBody
     * returns such as Api.fetch don't match String and are left to other converters.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) Converter<ResponseBody, String> { body ->
            body.use { it.string() }.also { Log.d(TAG, "response: $it") }
        } else null

    private companion object {
        const val TAG = "LoggingConverter"
    }
}
