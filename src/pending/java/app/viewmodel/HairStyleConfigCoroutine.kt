package app.viewmodel

import app.data.AppPaths
import app.data.AppPrefs
import app.tasks.MiscUtils
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * An empty or missing hairstyle_data.json posts the list untouched and skips parsing.
 */
internal suspend fun hairStyleConfigCoroutine2(viewModel: HomeViewModel, styleItem: ImageDataBean?) {
    val hairstyleLiveData = viewModel.hairstyleItemsLiveData
    val styleDirPath = AppPaths.getDir(viewModel.appContext, "cloudResJson")
    val localConfigPath = styleDirPath + "/hairstyle_data.json"
    val styleConfigFile = File(localConfigPath)
    val configText = MiscUtils.readFileToString(styleConfigFile)
    val styleList = EffectImageDataBean()
    if (configText.isNullOrEmpty()) {
        hairstyleLiveData.postValue(styleList.effectImgList)
        return
    }
    try {
        val configJson = JSONObject(configText)
        val configVersion = AppPrefs.Keys.hairStyleConfig
        // A missing "version" is stored as 0. It is saved before the items are parsed.
        val version = configJson.optInt("version")
        AppPrefs.setValue(configVersion, version)
        HomeViewModel.parseStyleItems(viewModel, styleItem, configJson, styleList.effectImgList)
        val styles = listOf(styleList)
        AppPrefs.refreshDailyStates(styles, 2)
    } catch (e: JSONException) {
        // 解析失败时仍发布已解析的部分
    }
    // This is also posted after a JSONException, so items parsed before the error still reach
    // observers.
    hairstyleLiveData.postValue(styleList.effectImgList)
}
