/*
 * Wraps a native face-attribute library: the object's initializer tries to load it, and initialize
 * falls back to NativeLibLoader if that failed. initialize then reads sha1 and packageName from
 * JSON and returns a handle from nInit, which run and release take.
 */
package a.bd.jniutils

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import loader.NativeLibLoader
import org.json.JSONObject

object FaceAttributeUtils {
    /**
     * This is true only when System.loadLibrary succeeded during object initialization; initialize
     * checks it to decide whether to use the fallback loader.
     */
    private val libraryLoaded: Boolean

    init {
        var loaded = false
        try {
            System.loadLibrary("faceattribute")
            loaded = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        libraryLoaded = loaded
    }

    @Keep
    external fun getVersion(): String

    @Keep
    private external fun nInit(
        sha1: Array<String?>, packageName: String, model_path: String
    ): Long

    @Keep
    external fun run(handle: Long, src: Bitmap, data: FloatArray, out2d: IntArray): Int

    @Keep
    external fun release(handle: Long)

    fun initialize(context: Context?, json: String?, modelPath: String): Long {
        if (!libraryLoaded) {
            val loader = NativeLibLoader()
            NativeLibLoader.log("Beginning load of %s...", "faceattribute")
            loader.load(context, "faceattribute")
        }

        val sha1: Array<String?>
        val packageName: String
        try {
            val jsonObject = JSONObject(json)

            val jsonArray = jsonObject.getJSONArray("sha1")
            sha1 = arrayOfNulls(jsonArray.length())
            for (i in sha1.indices) {
                sha1[i] = jsonArray.getString(i)
            }

            packageName = jsonObject.getString("packageName")
        } catch (e: Exception) {
            e.printStackTrace()
            // Any JSON problem, such as a missing "sha1" array or "packageName" key, ends here
            // with -101, and nInit is never called.
            return -101
        }

        return nInit(sha1, packageName, modelPath)
    }
}
