/*
 * Follows the same load, parse and init flow for a native person-detection library. initialize
 * returns a handle that run uses to produce a FloatArray for a bitmap and that release later
 * takes.
 */
package a.bd.jniutils

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import loader.NativeLibLoader
import org.json.JSONObject

object HumanDetectionUtils {
    /**
     * This is set once in init and never changes; when false, initialize loads "persondetection"
     * through NativeLibLoader before calling nInit.
     */
    private val libraryLoaded: Boolean

    init {
        var loaded = false
        try {
            System.loadLibrary("persondetection")
            loaded = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        libraryLoaded = loaded
    }

    @Keep
    external fun release(handle: Long)

    @Keep
    external fun run(handle: Long, src: Bitmap): FloatArray

    @Keep
    private external fun nInit(
        sha1: Array<String?>,
        packageName: String,
        modelPath: String,
        detect_threshold: Float,
        nms_threshold: Float
    ): Long

    fun initialize(context: Context?, json: String?, modelPath: String): Long {
        if (!libraryLoaded) {
            val loader = NativeLibLoader()
            NativeLibLoader.log("Beginning load of %s...", "persondetection")
            loader.load(context, "persondetection")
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
            // Malformed JSON, a non-string element in "sha1" or a missing "packageName" returns
            // -101 without reaching native code.
            return -101
        }

        // Passes 0.6 as detect_threshold and 0.5 as nms_threshold; callers cannot change them
        // through initialize.
        return nInit(sha1, packageName, modelPath, 0.6f, 0.5f)
    }
}
