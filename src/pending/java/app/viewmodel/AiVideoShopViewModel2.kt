package app.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.AppPaths
import app.data.ImageSourceUtil
import common.ImageNames
import data.bean.EffectCache
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.datastore.preferences.core.Preferences
import org.json.JSONObject
import repository.MessageCallback
import repository.ResourceDownloader
import util.FileHandler

class AiVideoShopViewModel2(app: Application) : BaseViewModel(app),
    MessageCallback {

    /**
     * These hold the last index reported by onMessage, and a forced load is skipped once they are
     * above zero.
     */
    var effectHeadIndex = 0
    var cartoonIndex = 0

    val downloadingFlags = ConcurrentHashMap<String, AtomicBoolean>()

    val effectHeadsLiveData = MutableLiveData<List<ImageDataBean>>()
    val effectStylesLiveData = MutableLiveData<List<EffectImageDataBean>>()
    val cartoonItemsLiveData = MutableLiveData<List<ImageDataBean>>()
    val cartoonStylesLiveData = MutableLiveData<List<EffectImageDataBean>>()
    val hairstyleItemsLiveData = MutableLiveData<List<ImageDataBean>>()

    /**
     * A negative index is stored but starts no load. Cartoon data loads style type 3 and
     * effect-head data style type 0. fromWhat 15 sets bits 1, 2, 4 and 8, so all four selection
     * arguments are reset, and bit 32 is clear, so isRemove is true.
     */
    override fun onMessage(index: Int, tag: String) {
        when (tag) {
            "cartoon_data.json" -> {
                cartoonIndex = index
                if (index >= 0) {
                    loadData(
                        "", "", 0, "", 3, 15
                    )
                }
            }
            "effect_head_data.json" -> {
                effectHeadIndex = index
                if (index >= 0) {
                    loadData(
                        "", "", 0, "", 0, 15
                    )
                }
            }
            "hairstyle_data.json" -> {
                if (index >= 0) {
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = HairstyleCoroutine(this, null, null)
                    )
                }
            }
        }
    }

    /**
     * With force set, a request goes out only while cartoonIndex is zero or negative. Without it,
     * the request always goes out. Request type 3 matches the cartoon style type.
     */
    fun loadCartoonData(force: Boolean) {
        if (force) {
            if (cartoonIndex > 0) return
            loadCartoonData(false)
        } else {
            ResourceDownloader.loadHeadshotJson(appContext, 3, this)
        }
    }

    /**
     * Same rule as loadCartoonData, using request type 0 and effectHeadIndex.
     */
    fun loadEffectHeadData(force: Boolean) {
        if (force) {
            if (effectHeadIndex > 0) return
            loadEffectHeadData(false)
        } else {
            ResourceDownloader.loadHeadshotJson(appContext, 0, this)
        }
    }

    /**
     * 47 is 32+8+4+2+1, so every argument is reset and isRemove is false. 43 is 32+8+2+1, so the
     * resolved gender source is kept. Style types 1 and 2 always load as type 0.
     */
    fun loadSelectedItem(selectedItem: ImageDataBean?) {
        if (selectedItem == null) {
            loadData("", "", 0, "", 0, 47)
        } else if (selectedItem.styleType == 1) {
            if (selectedItem.gender.isEmpty()) {
                loadData("", "", 0, "", 0, 47)
            } else {
                loadData(
                    "", "",
                    ImageSourceUtil.getSource(selectedItem),
                    "",
                    0, 43
                )
            }
        } else if (selectedItem.styleType == 2) {
            loadData(
                "", "",
                ImageSourceUtil.getSource(selectedItem),
                "",
                0, 43
            )
        } else {
            // loadData starts nothing for a style type other than 0 or 3, so other items only
            // reach here without effect.
            loadData(
                selectedItem.styleName,
                selectedItem.styleId,
                ImageSourceUtil.getSource(selectedItem),
                selectedItem.imageUrl,
                selectedItem.styleType, 32
            )
        }
    }

    // Each set bit of fromWhat replaces the matching argument with its default value
    fun loadData(
        selectedRecommendStyle: String?,
        selectedStyleId: String?,
        selectedGender: Int,
        selectedImageUrl: String?,
        styleType: Int,
        fromWhat: Int
    ) {
        var recommendStyle = selectedRecommendStyle
        if ((fromWhat and 1) != 0) recommendStyle = ""
        var styleId = selectedStyleId
        if ((fromWhat and 2) != 0) styleId = ""
        var gender = selectedGender
        if ((fromWhat and 4) != 0) gender = -2
        var imageUrl = selectedImageUrl
        if ((fromWhat and 8) != 0) imageUrl = ""
        // Bit 32 resets no argument. It clears isRemove instead, so 15 gives true and 47 gives
        // false.
        val isRemove = (fromWhat and 32) == 0

        // Any other style type is ignored.
        if (styleType == 0 || styleType == 3) {
            viewModelScope.launch(
                block = StyleConfigCoroutine(this, styleType, recommendStyle, styleId, gender, imageUrl, isRemove, null)
            )
        }
    }

    companion object {

        @JvmStatic
        fun isMatchingStyle(selectedStyleId: String, imageItem: ImageDataBean): Boolean {
            // An empty id never matches anything, including an item whose styleId is empty.
            if (selectedStyleId.length == 0) return false
            return if (selectedStyleId == imageItem.styleId) {
                true
            } else if (!(selectedStyleId == "Miss Bikini" || selectedStyleId == "Mr Hawaii")) {
                false
            } else imageItem.styleId == "Miss Bikini" || imageItem.styleId == "Mr Hawaii"
        }

        @JvmStatic
        fun runWhenResumed(owner: LifecycleOwner, action: Runnable) {
            // If the owner is already resumed, the action runs at once on the caller's thread.
            // Otherwise it is handed to an observer on the owner's lifecycle.
            if (owner.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                action.run()
            } else {
                owner.lifecycle.addObserver(LifecycleRemover(owner, action))
            }
        }

        @JvmStatic
        suspend fun loadCloudResources(
            context: AiVideoShopViewModel2,
            currentStyle: String,
            selectedStyleId: String,
            genderFilter: String,
            selectedImageUrl: String,
            styleType: Int,
            extraTag: String,
            callback: Preferences.Key<Int>,
            effectStylesLive: MutableLiveData<*>?,
            cartoonItemsLive: MutableLiveData<*>?,
            loadingFlag: AtomicBoolean
        ): Any? {
            // The JSON file sits in the cloudResJson directory and is named by extraTag.
            val jsonFile = FileHandler.join(
                AppPaths.getDir(context.appContext, "cloudResJson"),
                "/",
                extraTag
            )
            // Loading runs on the IO dispatcher while the caller stays suspended until it returns.
            return withContext(
                Dispatchers.IO,
                CloudResourceCoroutine(
                    jsonFile,
                    context,
                    extraTag,
                    callback,
                    currentStyle,
                    selectedStyleId,
                    genderFilter,
                    selectedImageUrl,
                    styleType,
                    cartoonItemsLive,
                    effectStylesLive,
                    loadingFlag,
                    null
                )
            )
        }

        @JvmStatic
        fun parseStyleItems(
            context: AiVideoShopViewModel2,
            selectedItem: ImageDataBean?,
            jsonObject: JSONObject,
            outputItems: MutableList<ImageDataBean>
        ) {
            // Without a "data" array, outputItems is left untouched.
            val data = jsonObject.optJSONArray("data") ?: return
            // A nonzero orderType honours the priority flag only for items with a nonzero
            // newVersion. An orderType of 2 also shuffles the priority group.
            val orderType = jsonObject.optInt("orderType", 0)
            val imgDir = jsonObject.optString("imgDir", "")
            val headDir = jsonObject.optString("headDir", "")
            val imageCount = data.length()
            val priorityItems = ArrayList<ImageDataBean>()
            var preselectedItem: ImageDataBean? = null

            for (imageIndex in 0 until imageCount) {
                val imageJson = data.optJSONObject(imageIndex)
                val currentItem = ImageDataBean()
                currentItem.styleType = 2
                currentItem.newVersion = imageJson.optInt("newVersion", 0)
                currentItem.priority = imageJson.optBoolean("priority", false)
                currentItem.singleGender = imageJson.optBoolean("singleGender")
                currentItem.gender = imageJson.optString("gender")
                currentItem.imageName = imageJson.optString("imageName")
                currentItem.styleId = imageJson.optString("styleId")
                // An empty styleId falls back to imageName, so the selection match below compares
                // against the name.
                if (currentItem.styleId.length == 0) {
                    currentItem.styleId = currentItem.imageName
                }
                // The default file name is name plus ".webp", or name_gender.webp when a gender is
                // set, for example "a" and "f" give "a_f.webp". The imgName and headImg fields
                // override it, and the directory prefix is applied either way.
                val defaultImgName = if (currentItem.gender.length == 0) {
                    ImageNames.append(currentItem.imageName, ".webp")
                } else {
                    currentItem.imageName + "_" + currentItem.gender + ".webp"
                }
                currentItem.imageUrl = imgDir + imageJson.optString("imgName", defaultImgName)
                currentItem.originalHeadUrl = headDir + imageJson.optString("headImg", defaultImgName)

                // With orderType 1, newVersion 0 and priority true, the item is still treated as
                // non-priority.
                val isPriority = if (orderType != 0 && currentItem.newVersion == 0) false else currentItem.priority

                // With no selection, every item is kept. With a selection, the item with the same
                // styleId is pulled aside, and other items are kept only when their gender equals
                // the label of the selection's source.
                if (selectedItem == null) {
                    if (isPriority) {
                        priorityItems.add(currentItem)
                    } else {
                        outputItems.add(currentItem)
                    }
                } else if (selectedItem.styleId == currentItem.styleId) {
                    preselectedItem = currentItem
                } else if (ImageSourceUtil.getSourceLabel(ImageSourceUtil.getSource(selectedItem)).equals(currentItem.gender)) {
                    if (isPriority) {
                        priorityItems.add(currentItem)
                    } else {
                        outputItems.add(currentItem)
                    }
                }
            }
            // This shuffles the whole list, including anything it already held. The final order is
            // the preselected item, then the priority group (in JSON order unless orderType is 2),
            // then the rest.
            outputItems.shuffle()
            if (priorityItems.isNotEmpty()) {
                if (orderType == 2) priorityItems.shuffle()
                outputItems.addAll(0, priorityItems)
            }
            if (preselectedItem != null) {
                outputItems.add(0, preselectedItem)
            }
        }

        @JvmStatic
        fun parseCartoonStyles(
            context: AiVideoShopViewModel2,
            currentStyle: String,
            selectedStyleId: String,
            styleType: Int,
            jsonObject: JSONObject,
            outputCartoonItems: ArrayList<ImageDataBean>,
            outputStyleConfigs: ArrayList<EffectImageDataBean>
        ) {
            // Beans are shared by styleId and gender across all styles in one call. An item listed
            // under several styles is a single object, so its recommend and banner fields keep the
            // last style's values.
            val existingBeans = LinkedHashMap<String, ImageDataBean>()
            val data = jsonObject.optJSONArray("data") ?: return

            val imgDir = jsonObject.optString("imgDir", "")
            val headDir = jsonObject.optString("headDir", "")
            val bannerDir = jsonObject.optString("bannerDir", "")
            val styleCount = data.length()
            // The cached recommend list for this style type is emptied here and rebuilt only from
            // items flagged isRecommend.
            val localRecommends = EffectCache.getRecommendList(styleType, null)
            localRecommends.clear()

            for (styleIndex in 0 until styleCount) {
                val styleConfig = data.optJSONObject(styleIndex)
                val effectImageDataBean = EffectImageDataBean().apply {
                    this.styleName = styleConfig.optString("styleName")
                }

                // A style named currentStyle goes to the front. If several share that name, the
                // last one ends up first.
                if (currentStyle.isNotEmpty() && effectImageDataBean.styleName == currentStyle) {
                    outputStyleConfigs.add(0, effectImageDataBean)
                } else {
                    outputStyleConfigs.add(effectImageDataBean)
                }

                val orderType = styleConfig.optInt("orderType", 0)

                styleConfig.optJSONArray("effectImgList")?.let { effectImgList ->
                    val items = effectImageDataBean.effectImgList.apply { clear() }
                    val priorityItems = ArrayList<ImageDataBean>()
                    var preselectedItem: ImageDataBean? = null
                    val imageCount = effectImgList.length()

                    for (imageIndex in 0 until imageCount) {
                        val imageJson = effectImgList.optJSONObject(imageIndex)
                        var styleId = imageJson.optString("styleId")
                        val baseName = imageJson.optString("imageName")
                        val gender = imageJson.optString("gender")

                        if (styleId.isNullOrEmpty()) styleId = baseName

                        val key = styleId + "-" + gender
                        val defaultImgName = if (gender.isEmpty()) {
                            ImageNames.append(baseName, ".webp")
                        } else {
                            "${baseName}_${gender}.webp"
                        }

                        var currentItem = existingBeans[key]
                        if (currentItem == null) {
                            currentItem = ImageDataBean().apply {
                                this.styleType = styleType
                                this.imageUrl = imgDir + imageJson.optString("imgName", defaultImgName)
                                this.originalHeadUrl = headDir + imageJson.optString("headImg", defaultImgName)
                                this.newVersion = imageJson.optInt("newVersion", 0)
                                this.priority = imageJson.optBoolean("priority", false)
                                this.singleGender = imageJson.optBoolean("singleGender")
                                this.gender = gender
                                this.imageName = baseName
                                this.styleId = styleId
                            }
                            existingBeans[key] = currentItem
                            // Each styleId and gender pair is added to the cache once, when first
                            // seen.
                            EffectCache.addItem(styleType, currentItem)
                        }

                        if (imageJson.optBoolean("isRecommend", false)) {
                            currentItem.recommendStyle = effectImageDataBean.styleName
                            localRecommends.add(currentItem)
                        }
                        // Only a bannerOrder of zero or more marks a banner. A shared bean with
                        // banner entries in several styles is added to outputCartoonItems once per
                        // entry.
                        val bannerOrder = imageJson.optInt("bannerOrder", -1)
                        if (bannerOrder >= 0) {
                            currentItem.bannerStyle = effectImageDataBean.styleName
                            currentItem.bannerOrder = bannerOrder
                            currentItem.bannerImageUrl = bannerDir + imageJson.optString("bannerImg", defaultImgName)
                            outputCartoonItems.add(currentItem)
                        }

                        val isPriority = if (orderType != 0 && currentItem.newVersion == 0) false else currentItem.priority

                        // An empty selectedStyleId selects nothing. If several items match, the
                        // last one wins the front slot.
                        if (selectedStyleId.length > 0 && selectedStyleId.equals(currentItem.styleId)) {
                            preselectedItem = currentItem
                        } else if (isPriority) {
                            priorityItems.add(currentItem)
                        } else {
                            items.add(currentItem)
                        }
                    }
                    // The final order is preselected, then priority, then the shuffled rest.
                    // Unlike parseStyleItems, this applies no gender filter.
                    items.shuffle()
                    if (priorityItems.isNotEmpty()) {
                        if (orderType == 2) priorityItems.shuffle()
                        items.addAll(0, priorityItems)
                    }
                    if (preselectedItem != null) {
                        items.add(0, preselectedItem)
                    }
                }
            }
        }

        @JvmStatic
        fun parseEffectStyles(
            context: AiVideoShopViewModel2,
            currentStyle: String,
            selectedStyleId: String,
            loadedStyleToFilterBy: String,
            selectedImageUrl: String,
            styleType: Int,
            jsonObject: JSONObject,
            outputHeadItems: ArrayList<ImageDataBean>,
            outputEffectStyles: ArrayList<EffectImageDataBean>
        ) {
            val existingBeans = LinkedHashMap<String, ImageDataBean>()
            val data = jsonObject.optJSONArray("data") ?: return
            val styleCount = data.length()
            val localRecommends = EffectCache.getRecommendList(styleType, null)
            localRecommends.clear()

            for (styleIndex in 0 until styleCount) {
                val styleConfig = data.optJSONObject(styleIndex)
                val effectImageDataBean = EffectImageDataBean().apply {
                    this.styleName = styleConfig.optString("styleName")
                }

                if (currentStyle.isNotEmpty() && effectImageDataBean.styleName == currentStyle) {
                    outputEffectStyles.add(0, effectImageDataBean)
                } else {
                    outputEffectStyles.add(effectImageDataBean)
                }

                val orderType = styleConfig.optInt("orderType", 0)

                styleConfig.optJSONArray("effectImgList")?.let { effectImgList ->
                    val items = effectImageDataBean.effectImgList.apply { clear() }
                    val priorityItems = ArrayList<ImageDataBean>()
                    var preselectedItem: ImageDataBean? = null
                    val imageCount = effectImgList.length()

                    for (imageIndex in 0 until imageCount) {
                        val imageJson = effectImgList.optJSONObject(imageIndex)
                        var styleId = imageJson.optString("styleId")
                        val baseName = imageJson.optString("imageName")
                        val gender = imageJson.optString("gender")

                        if (styleId.isNullOrEmpty()) styleId = baseName

                        // Image and head URLs below are taken whole from the JSON, with no
                        // directory prefix and no default file name.
                        val key = FileHandler.join(styleId, "-", gender)
                        var currentItem = existingBeans[key]

                        if (currentItem == null) {
                            currentItem = ImageDataBean().apply {
                                this.styleType = styleType
                                this.imageUrl = imageJson.optString("imgUrl")
                                this.originalHeadUrl = imageJson.optString("originalHeadUrl")
                                this.newVersion = imageJson.optInt("newVersion", 0)
                                this.priority = imageJson.optBoolean("priority", false)
                                this.singleGender = imageJson.optBoolean("singleGender")
                                this.gender = gender
                                this.imageName = baseName
                                this.styleId = styleId
                            }
                            existingBeans[key] = currentItem
                            EffectCache.addItem(styleType, currentItem)
                        }

                        // With a gender filter set, only items of that gender are recorded as
                        // recommendations.
                        if ((loadedStyleToFilterBy.isEmpty() || loadedStyleToFilterBy == gender) &&
                            imageJson.optBoolean("isRecommend", false)
                        ) {
                            currentItem.recommendStyle = effectImageDataBean.styleName
                            localRecommends.add(currentItem)
                        }

                        val bannerOrder = imageJson.optInt("bannerOrder", -1)
                        if (bannerOrder >= 0) {
                            currentItem.bannerStyle = effectImageDataBean.styleName
                            currentItem.bannerOrder = bannerOrder
                            // Banner items are collected whatever the gender filter, so a
                            // filtered-out gender can still appear as a banner.
                            currentItem.bannerImageUrl = imageJson.optString("bannerImageUrl")
                            outputHeadItems.add(currentItem)
                        }

                        val isPriority = if (orderType != 0 && currentItem.newVersion == 0) false else currentItem.priority

                        // The selected item matches by style and either by gender or by image url
                        val matchesSelection =
                            (isMatchingStyle(selectedStyleId, currentItem) &&
                                loadedStyleToFilterBy.length > 0 && loadedStyleToFilterBy.equals(currentItem.gender)) ||
                            (isMatchingStyle(selectedStyleId, currentItem) &&
                                selectedImageUrl.length > 0 && selectedImageUrl.equals(currentItem.imageUrl) &&
                                (loadedStyleToFilterBy.length == 0 || currentItem.singleGender))

                        // With a filter set, items of another gender are left out of the style's
                        // list, though they stay cached. For example, filter "female" drops an
                        // item whose gender is "male".
                        if (matchesSelection) {
                            preselectedItem = currentItem
                        } else if (loadedStyleToFilterBy.length > 0) {
                            if (loadedStyleToFilterBy.equals(currentItem.gender)) {
                                if (isPriority) {
                                    priorityItems.add(currentItem)
                                } else {
                                    items.add(currentItem)
                                }
                            }
                        } else if (isPriority) {
                            priorityItems.add(currentItem)
                        } else {
                            items.add(currentItem)
                        }
                    }

                    // Same ordering as parseCartoonStyles: preselected, then priority (shuffled
                    // only for orderType 2), then the shuffled rest.
                    items.shuffle()
                    if (priorityItems.isNotEmpty()) {
                        if (orderType == 2) priorityItems.shuffle()
                        items.addAll(0, priorityItems)
                    }
                    if (preselectedItem != null) {
                        items.add(0, preselectedItem)
                    }
                }
            }
        }
    }
}
