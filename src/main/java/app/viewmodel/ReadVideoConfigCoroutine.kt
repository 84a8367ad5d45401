/*
 * Loads video_data.json from the cloud resource folder, stores its "version" in AppPrefs and fills
 * a list of AiVideoItem through parseVideoList, posting it to videoList. A missing or empty file
 * posts an empty list. A JSONException posts whatever dataList holds at that point, which is empty
 * if the text does not parse at all.
 */
package app.viewmodel

import app.data.AppPaths
import app.data.AppPrefs
import data.bean.AiVideoItem
import org.json.JSONException
import org.json.JSONObject
import java.io.File

@Suppress("PropertyName")
internal class ReadVideoConfigCoroutine(
    private val `$this`: AiVideoViewModel,
) {
    operator fun invoke() {
        val ld = `$this`.videoList
        val path = AppPaths.getResourcePath(`$this`.appContext, "cloudResJson")
        val jsonPath = path + "/video_data.json"
        val configValue = File(jsonPath).takeIf { it.exists() }?.readText()
        val dataList = ArrayList<AiVideoItem>()
        when {
            configValue.isNullOrEmpty() -> {
                ld.postValue(dataList)
            }
            else -> {
                try {
                    val jObj = JSONObject(configValue)
                    // optInt stores 0 when "version" is absent.
                    AppPrefs.setValue(AppPrefs.Keys.videoConfigFlow, jObj.optInt("version"))

                    AiVideoViewModel.parseVideoList(`$this`, jObj, dataList)
                    ld.postValue(dataList)
                } catch (e: JSONException) {
                    ld.postValue(dataList)
                }


            }
        }
    }
}
