package app.consent

import okhttp3.ResponseBody
import org.json.JSONObject

/** Reads a server answer (text, body or JSON) as a JSON object; null when it is none. */
object StreamUtils {
    @JvmStatic
    fun parseJson(answer: Any?): JSONObject? = try {
        when (answer) {
            is JSONObject -> answer
            is ResponseBody -> answer.use { JSONObject(it.string()) }
            is String -> if (answer.isBlank()) null else JSONObject(answer)
            else -> null
        }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun toJsonObject(answer: Any?): JSONObject? = parseJson(answer)
}
