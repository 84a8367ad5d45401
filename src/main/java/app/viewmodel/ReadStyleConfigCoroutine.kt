/*
 * Reads a cached style config file, saves its version in preferences and fills style and effect
 * lists. Which parser is used depends on the JSON's formatVersion. Style items are sorted by
 * bannerOrder, daily states are refreshed for the given biller, and both lists are posted to
 * whichever LiveData were supplied. An empty file or broken JSON still posts lists, which may be
 * empty or partly filled.
 */
package app.viewmodel

import androidx.datastore.preferences.core.Preferences
import app.data.AppPrefs
import app.tasks.MiscUtils
import androidx.lifecycle.MutableLiveData
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal suspend fun readStyleConfigCoroutine(
    cachePath: String,
    viewModel: HomeViewModel,
    versionKey: String,
    remoteVersion: Preferences.Key<Int>,
    genPref: String,
    uploadPref: String,
    buType: String,
    bu: String,
    biller: Int,
    headItemsLiveData: MutableLiveData<List<ImageDataBean>>?,
    effectStylesLiveData: MutableLiveData<List<EffectImageDataBean>>?,
    inProgressFlag: AtomicBoolean
) {
    val styleConfig = File(cachePath)
    val configText = MiscUtils.readFileToString(styleConfig)
    val styleList = ArrayList<ImageDataBean>()
    val effectList = ArrayList<EffectImageDataBean>()
    // An unreadable or empty file skips parsing and goes to the else branch, which posts two empty
    // lists.
    if (!configText.isNullOrEmpty()) {
        try {
            val json = JSONObject(configText)
            AppPrefs.setValue(remoteVersion, json.optInt("version"))
            // A missing formatVersion counts as 0 and uses the effect parser. Any other value uses
            // the cartoon parser.
            if (json.optInt("formatVersion", 0) == 0) {
                HomeViewModel.parseEffectStyles(viewModel, genPref, uploadPref, buType, bu, biller, json, styleList, effectList)
            } else {
                HomeViewModel.parseCartoonStyles(viewModel, genPref, uploadPref, biller, json, styleList, effectList)
            }
            // Sorting is skipped for zero or one item, since there is nothing to order.
            if (styleList.size > 1) {
                styleList.sortWith(StyleWeightComparator())
            }
            AppPrefs.refreshDailyStates(effectList, biller)
        } catch (e: JSONException) {
            // 解析失败时仍发布已解析的部分
        }
    } else {
        // A null LiveData is skipped, so a caller can ask for only one of the two lists.
        headItemsLiveData?.postValue(styleList)
        effectStylesLiveData?.postValue(effectList)
        return
    }
    // Reached both after a successful parse and after a JSONException, so partly parsed lists are
    // still published.
    headItemsLiveData?.postValue(styleList)
    effectStylesLiveData?.postValue(effectList)
}
