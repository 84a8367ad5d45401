/*
 * Turns downloaded style JSON into ordered lists of StyleItem and StyleGroup for the home screen,
 * and starts the loads that produce them. Download callbacks arrive in onFileDownloaded. It
 * records the result in cartoonIndex or effectHeadIndex and, when that result is not negative,
 * calls loadItems or launches LoadHairstyleTask in the view model scope. The three parse methods
 * share one ordering rule: kept items are shuffled, prioritized items go in front, and the
 * selected item goes first of all. loadCartoonData and loadEffectHeadData read the stored indices
 * to decide whether to request a fresh download.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm

import android.app.Application
import androidx.fragment.app.z0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.d_2
import androidx.lifecycle.s_2
import callback.ResourceCallbacks
import coroutine.CoroutineUtils
import dispatcher.AppDispatchers
import download.DownloadListener
import download.ResourceDownloader
import model.StyleCache
import model.StyleGroup
import model.StyleItem
import org.json.JSONObject
import scope.ViewModelScopes
import task.FetchCloudResTask
import task.LoadHairstyleTask
import task.LoadItemsTask
import util.ConfigManager
import util.StyleUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class HomeViewModel(application: Application) : BaseViewModel(application), DownloadListener {
    /**
     * Set by onFileDownloaded from the download result for effect_head_data.json, negative values
     * included; loadEffectHeadData(true) requests the download again only while this is zero or
     * below.
     */
    var effectHeadIndex: Int = 0
    /**
     * Set by onFileDownloaded from the download result for cartoon_data.json, negative values
     * included; loadCartoonData(true) requests the download again only while this is zero or
     * below.
     */
    var cartoonIndex: Int = 0
    val loadingFlags = ConcurrentHashMap<String, AtomicBoolean>()
    val recommendedItems = s_2<List<StyleItem>>()
    val styleGroups = s_2<List<StyleGroup>>()
    val bannerItems = s_2<List<StyleItem>>()
    val bannerStyleGroups = s_2<List<StyleGroup>>()
    val hairstyleItems = s_2<List<StyleItem>>()

    /**
     * Appends head items from json["data"] to out without clearing it, so entries already in out
     * are shuffled along with the new ones. The final order is: the item whose styleId equals
     * selected's, then prioritized items, then the shuffled rest. When selected is given, the only
     * other items kept are those whose gender equals the gender StyleUtils derives from selected's
     * index.
     */
    fun parseHeadItems(
        selected: StyleItem?,
        json: JSONObject,
        out: MutableList<StyleItem>
    ) {
        // A missing or non-array "data" leaves out untouched.
        val data = json.optJSONArray("data") ?: return
        val orderType = json.optInt("orderType", 0)
        val imgDir = json.optString("imgDir", "")
        val headDir = json.optString("headDir", "")
        val count = data.length()
        val prioritized = ArrayList<StyleItem>()
        var excluded: StyleItem? = null
        for (i in 0..<count) {
            val obj = data.optJSONObject(i)
            val item = StyleItem()
            // Type 2 marks head items; loadForStyle reloads these by index only.
            item.type = 2
            item.newVersion = obj.optInt("newVersion", 0)
            item.isPriority = obj.optBoolean("priority", false)
            item.singleGender = obj.optBoolean("singleGender")
            item.gender = obj.optString("gender")
            item.imageName = obj.optString("imageName")
            item.updateStyleId(obj.optString("styleId"))
            // An empty styleId falls back to imageName, so the selection match below still has an
            // identifier to compare.
            if (item.styleId.isEmpty()) {
                item.updateStyleId(item.imageName)
            }
            // Example: imageName "curly" with gender "f" gives "curly_f.webp", and with no gender
            // gives "curly.webp". This name is used only when the object lacks "imgName" or
            // "headImg".
            val defaultImg =
                if (item.gender.isEmpty()) item.imageName + ".webp" else item.imageName + "_" + item.gender + ".webp"
            item.imgUrl = imgDir + obj.optString("imgName", defaultImg)
            item.headUrl = headDir + obj.optString("headImg", defaultImg)
            // The priority flag counts only when orderType is 0 or the item has a non-zero
            // newVersion. For example, orderType 1, newVersion 0 and priority true puts the item
            // in the shuffled pool.
            val priority = if (orderType == 0 || item.newVersion != 0) {
                item.isPriority
            } else false
            if (selected == null) {
                if (priority) {
                    prioritized.add(item)
                } else {
                    out.add(item)
                }
            } else if (selected.styleId == item.styleId) {
                // The currently selected style is moved to the front after shuffling
                excluded = item
            } else if (StyleUtils.genderOf(StyleUtils.indexOf(selected)) == item.gender) {
                if (priority) {
                    prioritized.add(item)
                } else {
                    out.add(item)
                }
            }
        }
        // The shuffle runs before the front insertions, so prioritized and selected items keep
        // their places at the head.
        out.shuffle()
        if (!prioritized.isEmpty()) {
            // Prioritized items stay in JSON order unless orderType is 2.
            if (orderType == 2) {
                prioritized.shuffle()
            }
            out.addAll(0, prioritized)
        }
        // Inserted last so it lands at index 0, ahead of the prioritized block.
        if (excluded != null) {
            out.add(0, excluded)
        }
    }

    /**
     * Builds one StyleGroup per entry of json["data"] into groupsOut, collects banner items into
     * bannerOut and refills the shared recommended list from StyleCache for this type. Unlike
     * parseStyleGroupsLoop, item URLs are read whole from the JSON, recommendation and group
     * membership are filtered by selectedGender, and the selected item is found through
     * matchesGender.
     */
    fun parseStyleGroups(
        selectedStyle: String,
        selectedStyleId: String,
        selectedGender: String,
        selectedImgUrl: String,
        type: Int,
        json: JSONObject,
        bannerOut: ArrayList<StyleItem>,
        groupsOut: ArrayList<StyleGroup>
    ) {
        val cache = LinkedHashMap<String, StyleItem>()
        val data = json.optJSONArray("data") ?: return
        val count = data.length()
        // The list from StyleCache is cleared and rebuilt in place, so any holder of the same list
        // sees only this call's recommendations.
        val recommended = StyleCache.getList(type, null)
        recommended.clear()
        for (i in 0..<count) {
            val groupObj = data.optJSONObject(i)
            val group = StyleGroup()
            group.styleName = groupObj.optString("styleName")
            // The group named selectedStyle goes to the front of groupsOut. Groups are added
            // before their items are read, so a group without "effectImgList" still appears, with
            // its items not cleared.
            if (selectedStyle.isNotEmpty() && group.styleName == selectedStyle) {
                groupsOut.add(0, group)
            } else {
                groupsOut.add(group)
            }
            val orderType = groupObj.optInt("orderType", 0)
            val imgList = groupObj.optJSONArray("effectImgList") ?: continue
            group.items.clear()
            val prioritized = ArrayList<StyleItem>()
            var excluded: StyleItem? = null
            val itemCount = imgList.length()
            for (j in 0..<itemCount) {
                val obj = imgList.optJSONObject(j)
                var styleId = obj.optString("styleId")
                val imageName = obj.optString("imageName")
                val gender = obj.optString("gender")
                if (styleId.isNullOrEmpty()) {
                    styleId = imageName
                }
                // Items shared between groups are created once per style and gender
                val key = "$styleId-$gender"
                // The first entry for a key fills the item and registers it with StyleCache once.
                // Later entries in other groups reuse that object, so its URLs, flags and gender
                // come from the first entry, while the banner and styleGroup fields below are
                // overwritten by later ones.
                var item = cache[key]
                if (item == null) {
                    item = StyleItem()
                    cache[key] = item
                    item!!.type = type
                    item.imgUrl = obj.optString("imgUrl")
                    item.headUrl = obj.optString("originalHeadUrl")
                    item.newVersion = obj.optInt("newVersion", 0)
                    item.isPriority = obj.optBoolean("priority", false)
                    item.singleGender = obj.optBoolean("singleGender")
                    item.gender = gender
                    item.imageName = imageName
                    item.updateStyleId(styleId)
                    StyleCache.add(type, item)
                }

                // With selectedGender empty, every entry marked "isRecommend" qualifies; otherwise
                // only entries of that gender do. styleGroup keeps the last group the item was
                // recommended from.
                if ((selectedGender.isEmpty() || selectedGender == gender) && obj.optBoolean(
                        "isRecommend",
                        false
                    )
                ) {
                    item!!.styleGroup = group.styleName
                    recommended.add(item)
                }
                // A missing bannerOrder reads as -1 and keeps the item out of the banner. An item
                // with a bannerOrder in several groups is added to bannerOut once per group.
                val bannerOrder = obj.optInt("bannerOrder", -1)
                if (bannerOrder >= 0) {
                    item!!.bannerStyleName = group.styleName
                    item.bannerOrder = bannerOrder
                    item.bannerImageUrl = obj.optString("bannerImageUrl")
                    bannerOut.add(item)
                }

                val priority = if (orderType == 0 || item!!.newVersion != 0) {
                    item.isPriority
                } else false
                // The selected item is picked in one of two ways. The first is a style match with
                // the same non-empty gender. The second is a style match with the same image URL,
                // where gender is unconstrained or the item is single-gender. excluded holds a
                // single item, so the last match in a group wins and earlier matches are left out
                // of the group.
                if (matchesGender(
                        selectedStyleId,
                        item!!
                    ) && selectedGender.isNotEmpty() && selectedGender == item.gender
                ) {
                    excluded = item
                    continue
                }
                if (matchesGender(
                        selectedStyleId,
                        item
                    ) && selectedImgUrl.isNotEmpty() && selectedImgUrl == item.imgUrl && (selectedGender.isEmpty() || item.singleGender)
                ) {
                    excluded = item
                    continue
                }
                // With a selected gender, items of other genders are left out of the group, though
                // they stay in the cache, in StyleCache and possibly in bannerOut.
                if (selectedGender.isNotEmpty()) {
                    if (selectedGender == item.gender) {
                        if (priority) {
                            prioritized.add(item)
                        } else {
                            group.items.add(item)
                        }
                    }
                } else if (priority) {
                    prioritized.add(item)
                } else {
                    group.items.add(item)
                }
            }
            // Same ordering as parseHeadItems: shuffled pool, then the prioritized block, then the
            // selected item at index 0.
            group.items.shuffle()
            if (!prioritized.isEmpty()) {
                if (orderType == 2) {
                    prioritized.shuffle()
                }
                group.items.addAll(0, prioritized)
            }
            if (excluded != null) {
                group.items.add(0, excluded)
            }
        }
    }

    /**
     * Same group, banner and recommendation flow as parseStyleGroups, but without gender
     * filtering. URLs are built from the directory fields at the top of json, every "isRecommend"
     * entry is recommended, and the selected item is the one whose styleId equals selectedStyleId
     * exactly.
     */
    fun parseStyleGroupsLoop(
        selectedStyle: String,
        selectedStyleId: String,
        type: Int,
        json: JSONObject,
        bannerOut: ArrayList<StyleItem>,
        groupsOut: ArrayList<StyleGroup>
    ) {
        val cache = LinkedHashMap<String?, StyleItem>()
        val data = json.optJSONArray("data") ?: return
        val imgDir = json.optString("imgDir", "")
        val headDir = json.optString("headDir", "")
        val bannerDir = json.optString("bannerDir", "")
        val count = data.length()
        val recommended = StyleCache.getList(type, null)
        recommended.clear()
        for (i in 0..<count) {
            val groupObj = data.optJSONObject(i)
            val group = StyleGroup()
            group.styleName = groupObj.optString("styleName")
            if (!selectedStyle.isEmpty() && group.styleName == selectedStyle) {
                groupsOut.add(0, group)
            } else {
                groupsOut.add(group)
            }
            val orderType = groupObj.optInt("orderType", 0)
            val imgList = groupObj.optJSONArray("effectImgList") ?: continue
            group.items.clear()
            val prioritized = ArrayList<StyleItem>()
            var excluded: StyleItem? = null
            val itemCount = imgList.length()
            for (j in 0..<itemCount) {
                val obj = imgList.optJSONObject(j)
                var styleId = obj.optString("styleId")
                val imageName = obj.optString("imageName")
                val gender = obj.optString("gender")
                if (styleId.isNullOrEmpty()) {
                    styleId = imageName
                }
                val key = "$styleId-$gender"
                // Default file name used when "imgName", "headImg" or "bannerImg" is absent. For
                // example, imageName "wave" with gender "m" gives "wave_m.webp", prefixed with the
                // matching directory.
                val defaultImg = if (gender.isEmpty()) imageName + ".webp" else imageName + "_" + gender + ".webp"
                var item = cache[key]
                if (item == null) {
                    item = StyleItem()
                    cache[key] = item
                    item.type = type
                    item.imgUrl = imgDir + obj.optString("imgName", defaultImg)
                    item.headUrl = headDir + obj.optString("headImg", defaultImg)
                    item.newVersion = obj.optInt("newVersion", 0)
                    item.isPriority = obj.optBoolean("priority", false)
                    item.singleGender = obj.optBoolean("singleGender")
                    item.gender = gender
                    item.imageName = imageName
                    item.updateStyleId(styleId)
                    StyleCache.add(type, item)
                }
                if (obj.optBoolean("isRecommend", false)) {
                    item.styleGroup = group.styleName
                    recommended.add(item)
                }
                val bannerOrder = obj.optInt("bannerOrder", -1)
                if (bannerOrder >= 0) {
                    item.bannerStyleName = group.styleName
                    item.bannerOrder = bannerOrder
                    // Unlike the URLs set when the item is created, the banner URL is recomputed
                    // each time the item is seen, so the last group that lists it decides.
                    item.bannerImageUrl = bannerDir + obj.optString("bannerImg", defaultImg)
                    bannerOut.add(item)
                }
                val priority = if (orderType == 0 || item.newVersion != 0) {
                    item.isPriority
                } else false
                // Exact equality only, so the pairing of the two styles in matchesGender does not
                // apply here.
                if (selectedStyleId.isNotEmpty() && selectedStyleId == item.styleId) {
                    excluded = item
                    continue
                }
                if (priority) {
                    prioritized.add(item)
                } else {
                    group.items.add(item)
                }
            }
            group.items.shuffle()
            if (!prioritized.isEmpty()) {
                if (orderType == 2) {
                    prioritized.shuffle()
                }
                group.items.addAll(0, prioritized)
            }
            if (excluded != null) {
                group.items.add(0, excluded)
            }
        }
    }

    /**
     * Builds the resource URL from the "cloudResJson" config value; for example, base "root" and
     * resourceKey "a.json" give "root/a.json". It then runs FetchCloudResTask on the io dispatcher
     * and returns its result, passing the selection arguments, both holders and loadingFlag
     * through to that task.
     */
    suspend fun fetchCloudResources(
        selectedStyle: String,
        selectedStyleId: String,
        selectedGender: String,
        selectedImgUrl: String,
        type: Int,
        resourceKey: String,
        callback: ResourceCallbacks.ResultListener,
        itemsLiveData: s_2<List<StyleItem?>?>,
        groupsLiveData: s_2<List<StyleGroup?>?>,
        loadingFlag: AtomicBoolean
    ): Any? {
        val jsonUrl =
            ConfigManager.getConfig(this.context, "cloudResJson") + "/" + resourceKey
        return CoroutineUtils.withContext(
            AppDispatchers.io,
            FetchCloudResTask(
                jsonUrl,
                this,
                resourceKey,
                callback,
                selectedStyle,
                selectedStyleId,
                selectedGender,
                selectedImgUrl,
                type,
                groupsLiveData,
                itemsLiveData,
                loadingFlag,
                null
            )
        )
    }

    fun loadItems(
        selectedStyle: String = "",
        selectedStyleId: String = "",
        index: Int = -2,
        selectedImgUrl: String = "",
        resourceType: Int = 0,
        forceRefresh: Boolean = false
    ) {
        // Only resourceType 0 and 3 start a load; any other value returns without doing anything.
        // The defaults mean no selection, index -2 and no forced refresh.
        if (resourceType == 0 || resourceType == 3) {
            CoroutineUtils.launch(
                ViewModelScopes.scopeOf(this),
                null,
                null,
                LoadItemsTask(
                    this,
                    resourceType,
                    selectedStyle,
                    selectedStyleId,
                    index,
                    selectedImgUrl,
                    forceRefresh,
                    null
                ),
                3
            )
        }
    }

    /**
     * A negative type is still stored in cartoonIndex or effectHeadIndex but starts no load. File
     * names not listed here are ignored.
     */
    override fun onFileDownloaded(type: Int, fileName: String?) {
        when (fileName) {
            "hairstyle_data.json" -> {
                if (type >= 0) {
                    // The hairstyle task is launched with the io dispatcher, while loadItems
                    // passes null for the dispatcher.
                    CoroutineUtils.launch(
                        ViewModelScopes.scopeOf(this),
                        AppDispatchers.io,
                        null,
                        LoadHairstyleTask(this, null, null),
                        2
                    )
                }
            }

            "cartoon_data.json" -> {
                cartoonIndex = type
                if (type >= 0) {
                    loadItems(resourceType = 3, forceRefresh = true)
                }
            }

            "effect_head_data.json" -> {
                effectHeadIndex = type
                if (type >= 0) {
                    loadItems(resourceType = 0, forceRefresh = true)
                }
            }
        }
    }

    /**
     * With forceRefresh true, a download is requested only while cartoonIndex is zero or below.
     * With false, it always requests type 3 and passes this view model as the listener.
     */
    fun loadCartoonData(forceRefresh: Boolean) {
        if (forceRefresh) {
            if (cartoonIndex <= 0) {
                loadCartoonData(false)
            }
        } else {
            ResourceDownloader.download(this.getApplication<Application>(), 3, this)
        }
    }

    /**
     * With forceRefresh true, a download is requested only while effectHeadIndex is zero or below.
     * With false, it always requests type 0 and passes this view model as the listener.
     */
    fun loadEffectHeadData(forceRefresh: Boolean) {
        if (forceRefresh) {
            if (effectHeadIndex <= 0) {
                loadEffectHeadData(false)
            }
        } else {
            ResourceDownloader.download(this.getApplication<Application>(), 0, this)
        }
    }

    /**
     * Maps an item to loadItems arguments by type. Null, or a type-1 item without a gender, loads
     * with the defaults. Type 1 with a gender, and type 2, pass only the StyleUtils index. Other
     * types pass the item's own name, id, URL and type, so only types 0 and 3 actually load; a
     * type-3 item, for example, reloads cartoon items with itself as the selection.
     */
    fun loadForStyle(item: StyleItem?) {
        if (item == null) {
            loadItems()
        } else {
            when (item.type) {
                1 -> if (item.gender.isEmpty()) {
                    loadItems()
                } else {
                    loadItems(index = StyleUtils.indexOf(item))
                }

                2 -> loadItems(index = StyleUtils.indexOf(item))
                else -> loadItems(
                    item.styleName,
                    item.styleId,
                    StyleUtils.indexOf(item),
                    item.imgUrl,
                    item.type
                )
            }
        }
    }

    // "Miss Bikini" and "Mr Hawaii" are treated as the same style
    fun matchesGender(styleId: String, item: StyleItem): Boolean {
        // Compares style IDs only, never genders. An empty styleId matches nothing, even an item
        // whose styleId is also empty.
        if (styleId.isEmpty()) {
            return false
        }
        if (styleId == item.styleId) {
            return true
        }
        return (styleId == "Miss Bikini" || styleId == "Mr Hawaii")
                && (item.styleId == "Miss Bikini" || item.styleId == "Mr Hawaii")
    }

    companion object {
        // Runs the task now if the owner is resumed, otherwise once it reaches the resumed state
        fun postResumed(owner: z0_2, task: Runnable) {
            owner.b()
            // isAtLeast(RESUMED) is true only in the RESUMED state, and in that case the task runs
            // synchronously on the calling thread.
            if (owner.u.d.isAtLeast(Lifecycle.State.RESUMED)) {
                task.run()
                return
            }

            owner.b()
            owner.u.a(object : d_2 {
                override fun f(source: LifecycleOwner) {
                    owner.lifecycle.c(this)
                    // The task runs only on this callback path; the other override returns without
                    // running it.
                    task.run()
                }


                override fun g(source: LifecycleOwner) {
                    owner.lifecycle.c(this)
                }
            })
        }
    }
}
