/*
 * Backs the media picker with recent-photo lists for the wardrobe picker (type 5) and the video
 * picker (other types), each persisted in AppPrefs as paths joined by "~&&~". addToRecent moves an
 * item to the front of both the in-memory list and the stored string, keeping at most four stored
 * paths. getRecentList re-filters the in-memory list to the stored paths in stored order and adds
 * a camera entry and bundled samples in front. reloadMedia collects album data from
 * PickerRepository, starts a portrait scan when none is active, and emits the albums with a
 * portraits group to recentPhotos.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.AppPrefs
import app.data.MediaItem2
import app.data.PickerData
import app.media.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import kotlinx.coroutines.flow.MutableStateFlow
import repository.PickerRepository

class MediaSelectViewModel(application: Application) : BaseViewModel(application) {

    private val recentList = ArrayList<MediaItem2?>()

    val isLoading = MutableLiveData<Boolean?>(null)

    data class RecentPhotosEvent(private val type: Int)
    val loadingState = MutableStateFlow(false)

    /**
     * Builds the grid: the camera entry first, then samples, then recents. Type 4 gets four
     * samples and other types two. For example, type 4 with two matching recents gives camera,
     * boy, girl, cat, dog, recent1, recent2, because each add shifts the later items right.
     */
    fun getRecentList(type: Int): ArrayList<MediaItem2?> {
        val resultList = ArrayList<MediaItem2?>()
        val holder = RecentHolder
        val list: MutableList<MediaItem2> = if (type == 5) holder.wardrobeRecentList else holder.videoRecentList
        val key = if (type == 5) {
            AppPrefs.Keys.appConfigFlow
        } else {
            AppPrefs.Keys.getKeyL()
        }
        // Locking the list itself matches the lock Collections.synchronizedList uses for
        // wardrobeRecentList, so its single calls from elsewhere wait while this block iterates
        // and rebuilds it.
        synchronized(list) {
            val recentSize = list.size
            val photoUri = AppPrefs.getStringValue(key)
            val array = photoUri?.split("~&&~")

            Logger2.log("getRecentList", "recentList----$recentSize recentPhotoUri--- $array")
            // With no stored string nothing is matched, and the clear below empties the held list.
            AppPrefs.getStringOrDefault(key, null)?.let {
                for (path in it.split("~&&~")) {
                    for (bean in list) {
                        // The contains check adds an item at most once, even if its path appears
                        // twice in the stored string.
                        if (!resultList.contains(bean)) {

                            if (bean.pathString == path) {
                                // Every kept recent is given type 5, whichever picker asked.
                                bean.type = 5
                                resultList.add(bean)
                            }
                        }
                    }
                }
            }

            // The held list is replaced before samples and the camera entry are added, so only
            // recents whose path is still stored stay in it.
            list.clear()
            list.addAll(resultList.filterNotNull())

            Logger2.log("getRecentList", "recentList----${list.size}")
            resultList.add(0, createSamplePhoto(type, 0))
            resultList.add(1, createSamplePhoto(type, 1))
            if (type == 4) {
                resultList.add(2, createSamplePhoto(type, 2))
                resultList.add(3, createSamplePhoto(type, 3))
            }
            // The camera tile is a placeholder item with a literal marker URI and type 3.
            val path = Uri.parse("MEDIA_CAMERA_PATH")
            resultList.add(
                0,
                MediaItem2(path, "MEDIA_CAMERA_PATH", 3)
            )
        }
        return resultList
    }

    /**
     * Prepends the portraits group (R.string.all_photos) holding a copy of the portrait cache, but only when there is at least
     * one group. Null data falls back to the holder's groups.
     */
    fun withDefaultGroup(data: List<PickerData?>?): ArrayList<PickerData?> {
        // The ArrayList copy means inserting the group changes neither the caller's list nor
        // RecentHolder.groups.
        val result = ArrayList(data ?: RecentHolder.groups)

        if (result.isNotEmpty()) {
            val defaultGroup =
                PickerData(
                    MyApp.getAppContext().getString(R.string.all_photos),
                    ArrayList(RecentHolder.cache)
                )

            result.add(0, defaultGroup)
        }

        return result
    }

    val cropResult =
        MutableLiveData<Triple<Int, String?, Bitmap?>>() // resCode, path, cropBitmap
    @Suppress("LocalVariableName")

        val recentPhotos = MutableSharedFlow<ArrayList<PickerData?>>()
    /**
     * This is the same flow under a second name; a SharedFlow created with no replay drops lists
     * emitted while nothing collects.
     */
    val recentPhotosFlow= recentPhotos
    @Suppress("LocalVariableName")
    val timesCount= MutableSharedFlow<List<MediaItem2>>()
  val  timesCountFlow = timesCount
    fun addToRecent(type: Int, media: MediaItem2): Boolean = Companion.addToRecent(type, media)

    /**
     * Rescans the albums after [delayMs] and posts them with the portraits group; the portrait
     * scan starts unless the last one still runs.
     */
    suspend fun reloadMedia(delayMs: Long): Unit = withContext(Dispatchers.IO) {
        if (delayMs > 0) delay(delayMs)
        // collect keeps running while dataFlow emits, so this call suspends until that flow ends
        // or the caller is cancelled, and every album batch is posted.
        PickerRepository.getInstance().dataFlow.collect { albums ->
            val job = RefreshJobState.job
            // A missing, finished or cancelled job all start a new scan. The job is kept in
            // RefreshJobState rather than on this instance, so a scan started by another instance
            // also blocks a new one.
            if (job?.isActive != true) {
                PickerRepository.getInstance().lastBatch = false
                RefreshJobState.job = viewModelScope.launch(Dispatchers.IO) { CollectMediaJob(this@MediaSelectViewModel).run() }
            }
            recentPhotos.emit(withDefaultGroup(albums))
        }
    }

    /** The recent photos of each picker (wardrobe: type 5, the video picker: the rest) and the last scan. */
    object RecentHolder {
        /**
         * The wardrobe list lives only in this object, while the other three getters read
         * PickerRepository on every access.
         */
        val wardrobeRecentList: MutableList<MediaItem2> = Collections.synchronizedList(ArrayList())
        val videoRecentList: MutableList<MediaItem2> get() = PickerRepository.getInstance().primaryItems
        val groups: ArrayList<PickerData> get() = PickerRepository.getInstance().groups
        val cache: List<MediaItem2> get() = PickerRepository.getInstance().portraitCache
    }

    companion object {
        fun createSamplePhoto(type: Int, dexInt: Int): MediaItem2 {

            var path = "file:///android_asset/sample/" + if (type == 5) "wardrobe/" else "video/"
            val item = when (dexInt) {
                0 -> {
                    path += "boy.webp"
                    MediaItem2().apply {
                        this.type = 1
                        setPath(path)

                        displayName = "boy.webp"


                        faceCount = 640
                        faceIndex = 640
                    }
                }

                1 -> {
                    path += "girl.webp"
                    MediaItem2().apply {
                        this.type = 1
                        setPath(path)

                        displayName = "girl.webp"

                        faceCount = 640
                        faceIndex = 640
                    }
                }

                2 -> {
                    path += "cat.webp"
                    MediaItem2().apply {
                        this.type = 1
                        setPath(path)

                        displayName = "cat.webp"

                        faceCount = 640
                        faceIndex = 640

                    }
                }

                else -> {
                    path += "dog.webp"
                    MediaItem2().apply {
                        this.type = 1
                        setPath(path)

                        displayName = "dog.webp"

                        faceIndex = 640
                        faceCount = 640
                    }
                }
            }
            return item
        }

        /**
         * Returns false for type-1 items and true once the item is recorded.
         */
        fun addToRecent(type: Int, media: MediaItem2): Boolean {
             if (media.type == 1) return false
            val key = if (type == 5) {
                AppPrefs.Keys.appConfigFlow
            } else {
                AppPrefs.Keys.getKeyL()
            }
            val recentPhotoUri = AppPrefs.getStringValue(key)
            // Removing the path first makes re-adding move it to the front instead of duplicating
            // it: with "b~&&~a" stored, adding a gives "a~&&~b".
            val oldRecentUri = (recentPhotoUri ?: "").split("~&&~")
                .filter { it != media.pathString }.joinToString("~&&~")
            var newRecentUri = if (oldRecentUri.isBlank()) media.pathString
                else media.pathString + "~&&~" + oldRecentUri

            // A doubled separator, e.g. "a~&&~~&&~c", is collapsed.
            newRecentUri = newRecentUri.replace("~&&~~&&~", "~&&~")
            // Being a when, this trims at most one end: a leading separator, or else a trailing
            // one; the separator is four characters long.
            when {
                newRecentUri.startsWith("~&&~") -> newRecentUri = newRecentUri.substring(4)
                newRecentUri.endsWith("~&&~") -> newRecentUri =
                        newRecentUri.substring(0, newRecentUri.length - 4)
            }

            val holder = RecentHolder
            val list: MutableList<MediaItem2> = if (type == 5) holder.wardrobeRecentList else holder.videoRecentList
            val newList = ArrayList<MediaItem2>()
            for (bean in list) {
                if (bean != media) {
                    newList.add(bean)
                }
            }

            // Media goes first and the other items follow in their old order.
            list.clear()
            list.add(media)
            list.addAll(newList)

            // only the first four recent paths are stored
            if (newRecentUri.split("~&&~").size > 4) {
                var joinRes = ""
                // With paths p0 to p5, indexes 0 to 3 build "p0~&&~p1~&&~p2~&&~p3", which indexes
                // 4 and 5 each write. The in-memory list is not trimmed here; getRecentList later
                // drops the items whose paths were cut.
                newRecentUri.split("~&&~").forEachIndexed { index, s ->
                    when {
                        index == 0 -> joinRes = s
                        index < 4 -> joinRes = joinRes + "~&&~" + s
                        index >= 4 -> AppPrefs.setValue(key, joinRes)
                    }
                }
            } else {
                AppPrefs.setValue(key, newRecentUri)
            }
            return true
        }
    }
}
