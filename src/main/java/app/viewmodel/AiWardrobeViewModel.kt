/*
 * Builds the wardrobe style list once hairstyle_data.json has been downloaded. onMessage reacts
 * only to that file with a non-negative code, reads it on the IO dispatcher, stores its version in
 * AppPrefs and posts the parsed list to wardrobeList. parseWardrobeData orders the styles: the
 * selected style first, then priority styles, then the rest in JSON order. wardrobeList always
 * receives a list, empty when the file is blank or not valid JSON.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.data.AppPaths
import app.data.AppPrefs
import app.tasks.MiscUtils
import data.bean.ImageDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import repository.MessageCallback
import java.io.File

class AiWardrobeViewModel(app: Application) : BaseViewModel(app), MessageCallback {
    override fun onMessage(code: Int, tag: String) {
        if (tag == "hairstyle_data.json" && code >= 0) {
            MiscUtils.getViewModelScope(this).launch(Dispatchers.IO) {
                val json = MiscUtils.readFileToString(File(AppPaths.getDirPath(appContext, "cloudResJson") + "/hairstyle_data.json"))
                val result = ArrayList<ImageDataBean>()
                if (!json.isNullOrEmpty()) {
                    try {
                        val jsonObject = JSONObject(json)
                        // The version is saved before parsing, so it is stored even when the style
                        // list turns out empty.
                        AppPrefs.setValue(AppPrefs.Keys.hairstyleDataVersion, jsonObject.optInt("version"))
                        // current is null here, so no style is pulled to the front as selected.
                        parseWardrobeData(this@AiWardrobeViewModel, null, jsonObject, result)
                        wardrobeList.postValue(result)
                    } catch (e: JSONException) {
                        wardrobeList.postValue(result)
                    }
                } else {
                    wardrobeList.postValue(result)
                }
            }
        }
    }

    val wardrobeList = MutableLiveData<List<ImageDataBean>>()

    companion object {
        fun parseWardrobeData(viewModel: AiWardrobeViewModel, current: ImageDataBean?, json: JSONObject, result: ArrayList<ImageDataBean>) {
            val dataArray = json.optJSONArray("wardrobeData") ?: return
            val orderType = json.optInt("wardrobeOrderType", 0)
            val wardrobeDir = json.optString("wardrobeDir", "")
            val len = dataArray.length()
            val priorityList = ArrayList<ImageDataBean>()
            var match: ImageDataBean? = null

            var i = 0
            while (i < len) {
                val item = dataArray.optJSONObject(i)
                val bean = ImageDataBean()
                bean.type = 5
                bean.newVersion = item.optInt("newVersion", 0)
                bean.priority = item.optBoolean("priority", false)
                bean.singleGender = item.optBoolean("singleGender")
                bean.gender = item.optString("gender")
                bean.isPro = item.optBoolean("pro", false)
                bean.imageName = item.optString("imageName")
                bean.styleId = item.optString("styleId")
                if (bean.styleId.isEmpty()) bean.styleId = bean.imageName
                // With no imgName the name comes from imageName and gender, e.g. dir w/, bob and f
                // give w/bob_f.webp, or w/bob.webp when gender is empty.
                val defaultName = if (bean.gender.isEmpty()) bean.imageName + ".webp" else bean.imageName + "_" + bean.gender + ".webp"
                bean.url = wardrobeDir + item.optString("imgName", defaultName)

                // As in the video list, a non-zero wardrobeOrderType makes an item priority only
                // if it also has a non-zero newVersion.
                val isPriority = if (orderType != 0 && bean.newVersion == 0) false else bean.priority
                val selectedId = current?.styleId
                // If several items share the selected styleId, only the last is kept as match and
                // the earlier ones are left out of the list entirely.
                if (selectedId == bean.styleId) {
                    match = bean
                } else if (isPriority) {
                    priorityList.add(bean)
                } else {
                    result.add(bean)
                }
                i++
            }
            // Nothing is shuffled here: priority items go ahead of anything already in result and
            // keep their JSON order.
            if (!priorityList.isEmpty()) result.addAll(0, priorityList)
            // The currently selected style always comes first
            if (match != null) result.add(0, match)
        }
    }
}
