package app.util

/** Joins a base URL or folder and a path with exactly one slash between them. */
object PathUtils {
    @JvmStatic
    fun join(base: String, path: String): String = when {
        base.isEmpty() -> path
        path.isEmpty() -> base
        else -> base.trimEnd('/') + "/" + path.trimStart('/')
    }

    /** A text made safe as one path segment (a folder name of the upload path). */
    @JvmStatic
    fun encode(text: String): String = java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20")
}
