package app.tasks

/** Reads install referrers: the Play referrer's query string and the JSON of the Meta referrer provider. */
object ReferrerUtils {
    /** 0 organic or none, 1 an ad click (a click id), 5 any other campaign. */
    @JvmStatic
    fun toCode(referrer: String?): Int {
        if (referrer.isNullOrBlank() || referrer.contains("utm_medium=organic")) return 0
        if (referrer.contains("gclid") || referrer.contains("gbraid") || referrer.contains("wbraid")) return 1
        return 5
    }

    /** A Meta referrer answer is a JSON object; anything else (empty, an error text) is not one. */
    @JvmStatic
    fun isValid(referrer: String?): Boolean {
        val text = referrer?.trim() ?: return false
        return text.startsWith("{") && text.endsWith("}")
    }
}
