package app.data

import android.annotation.SuppressLint
import android.app.ActivityThread
import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Every base URL and local folder the app uses. All server URLs come from one setting, the system
 * property `pixme.server`; without it, from http://127.0.0.1:8080.
 */
object AppPaths {
    const val SERVER_PROPERTY = "pixme.server"
    private const val DEFAULT_SERVER = "http://127.0.0.1:8080"

    /** The style data waiting for a permission answer (set before the request, read on the result). */
    @JvmStatic
    var pendingStyleData: Any? = null

    @JvmStatic
    var pendingRequest: Any?
        get() = pendingStyleData
        set(value) { pendingStyleData = value }

    @JvmStatic
    var bean: Any?
        get() = pendingStyleData
        set(value) { pendingStyleData = value }

    @JvmField
    val mimeTypes: List<String> = listOf("image/jpeg", "image/png", "image/webp")

    // ---- server URLs ----
    @JvmStatic
    fun baseUrl(): String = (System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_SERVER).trimEnd('/')

    @JvmStatic fun getBaseUrl(): String = baseUrl()
    @JvmStatic fun getBasePath(): String = baseUrl()
    @JvmStatic fun resultDirectory(): String = baseUrl()
    @JvmStatic fun getImageDir(): String = baseUrl()
    @JvmStatic fun getImageBaseUrl(): String = baseUrl()
    @JvmStatic fun getJsonDir(): String = baseUrl()
    @JvmStatic fun getModelDir(): String = baseUrl()

    /** A server path ("/headshot/...") as a full URL; a full URL or a local file stays as it is. */
    @JvmStatic
    fun resolveImageUrl(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        if (path.contains("://") || File(path).isAbsolute && File(path).exists()) return path
        return baseUrl() + (if (path.startsWith("/")) path else "/$path")
    }

    @JvmStatic fun resolveUrl(path: String?): String = resolveImageUrl(path)
    @JvmStatic fun buildUrl(path: String?): String = resolveImageUrl(path)
    @JvmStatic fun getImageUrl(path: String?): String = resolveImageUrl(path)
    @JvmStatic fun resolve(path: String?): String = resolveImageUrl(path)
    @JvmStatic fun getResourceUrl(path: String?): String = resolveImageUrl(path)
    @JvmStatic fun toLocalPath(url: String?): String = resolveImageUrl(url)

    @JvmStatic fun policyUrl(): String = "/policy/privacy.html"
    @JvmStatic fun privacyPolicyUrl(): String = baseUrl() + "/policy/privacy.html"
    @JvmStatic fun termsOfUseUrl(): String = baseUrl() + "/policy/terms.html"
    @JvmStatic fun defaultPrivacyPolicyUrl(): String = privacyPolicyUrl()
    @JvmStatic fun defaultTermsOfUseUrl(): String = termsOfUseUrl()

    /** The subscription server (purchase tokens) and the pay server (purchase reports). */
    @JvmStatic fun subscriptionUrl(): String = baseUrl() + "/sub/"
    @JvmStatic fun payMetaUrl(): String = baseUrl() + "/pay/api/v1/android/meta/sub"

    /** The build number the AI server is told with each request. */
    @JvmStatic
    fun nb(): String = try {
        val c = ctx()
        c.packageManager.getPackageInfo(c.packageName, 0).longVersionCode.toString()
    } catch (e: Exception) {
        "0"
    }

    @JvmStatic fun nbValue(): String = nb()
    @JvmStatic fun getNb(): String = nb()

    // ---- local folders ----
    @JvmStatic
    fun getRootPath(context: Context): String =
        (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath

    @JvmStatic fun getBasePath(context: Context): String = getRootPath(context)

    /** The folder [subPath] under the app's files ("cloudResJson" for catalogues, "model2" for models). */
    @JvmStatic
    fun getDir(context: Context, subPath: String): String = File(getRootPath(context), subPath).absolutePath

    @JvmStatic fun getDirPath(context: Context, subPath: String): String = getDir(context, subPath)
    @JvmStatic fun getResourcePath(context: Context, subPath: String): String = getDir(context, subPath)
    @JvmStatic fun getFilePath(context: Context, modelName: String): String = File(getDir(context, "model2"), modelName).absolutePath

    /** Where saved pictures go on Android 10 and older: Pictures/<app name>. */
    @JvmStatic
    val saveDir: String
        get() {
            val c = ctx()
            val name = c.applicationInfo.loadLabel(c.packageManager).toString().ifBlank { c.packageName }
            @Suppress("DEPRECATION")
            return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).absolutePath
        }

    @JvmStatic
    val cameraDir: String
        get() = File(ctx().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: ctx().filesDir, "camera").absolutePath

    @JvmStatic
    val cacheDir: String
        get() = (ctx().externalCacheDir ?: ctx().cacheDir).absolutePath

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun isValidPath(path: String?): Boolean = exists(path) && File(path!!).length() > 0

    // ---- small remembered values ----
    object Keys {
        @JvmStatic fun lastAlbum(): String = "last_album"
    }

    @JvmStatic
    fun getString(key: String): String? = prefs().getString(key, null)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    private fun prefs() = ctx().getSharedPreferences("app_paths", Context.MODE_PRIVATE)

    @SuppressLint("PrivateApi")
    private fun ctx(): Context = ActivityThread.currentApplication()
}
