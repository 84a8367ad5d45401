/*
 * Scans the device's images through MediaStore, groups them by parent folder, and then runs face
 * detection over them to build a list of portrait photos. dataFlow queries on the IO dispatcher
 * and publishes the result in groups, with an all-photos entry first. While scanning, it also
 * fills primaryItems and secondaryItems from paths saved in AppPrefs. portraitFlow reads
 * groups[0], so it has nothing to scan until dataFlow has finished at least once. Detected
 * portraits collect in portraitCache and portraitPaths across collections, while lastBatch and
 * scope control the guide shown after the last photo is checked.
 */
package repository

import androidx.fragment.app.Fragment
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import app.core.App
import app.core.BitmapUtils
import app.data.AppPaths
import app.data.AppPrefs
import app.data.MediaItem2
import app.data.PickerData
import app.media.Logger2 as Logger
import app.gallery.GalleryPickerFragment
import state.ScanState
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Picker 数据仓库
 */
class PickerRepository {

    /**
     * Replaced as a whole at the end of each dataFlow run; after a scan that completes, index 0 is
     * the all-photos group.
     */
    var groups = ArrayList<PickerData>()
    /**
     * Grows across portraitFlow collections and is not cleared here, so entries already in it are
     * not detected again on later runs.
     */
    val portraitCache = ArrayList<MediaItem2>()
    /**
     * Holds the pathString of each entry added to portraitCache, in the same order.
     */
    val portraitPaths = ArrayList<String>()
    /**
     * Synchronized because dataFlow fills it from an IO dispatcher thread.
     */
    val primaryItems: MutableList<MediaItem2> = Collections.synchronizedList(ArrayList<MediaItem2>())
    private val secondaryItems: MutableList<MediaItem2> = Collections.synchronizedList(ArrayList<MediaItem2>())
    private var loading = false
    /**
     * Set for each checked entry to whether it is the last item of groups[0]; once true,
     * portraitFlow emits the cache without scanning.
     */
    var lastBatch = false
    /** Set while the app's system settings page is open (to grant media access). */
    var isOpeningSettings = false

    /**
     * 人像检测到最后一张时用于在其 Fragment 中显示引导
     */
    var scope: Fragment? = null

    // ── 相册数据流 ──────────────────────────────
    val dataFlow: Flow<List<PickerData>> = flow {
        // Both lists are rebuilt on every collection, so matches from an earlier scan do not carry
        // over.
        primaryItems.clear()
        secondaryItems.clear()
        val context = App.context
        Log.e("PhotoFileScanner", "scan")
        // Built locally and assigned to groups only after the cursor loop.
        val newGroup = ArrayList<PickerData>()         // 后台线程 ✅

        val items = ArrayList<MediaItem2>()
        val mimeTypes = ArrayList(AppPaths.mimeTypes)
        if (!TextUtils.isEmpty("")){
            if ("".contains(",")){
                "".split(",").forEach { s: String ->

                    val trim = s.trim { it <= ' ' }
                    if (!mimeTypes.contains(trim)) {
                        mimeTypes.add(trim)
                    }
                }
            }else{
                mimeTypes.add("".trim { it <= ' ' })
            }
        }

        val cr: ContentResolver = context.getContentResolver()
        var selection = MediaStore.Images.Media.SIZE + " >= ?"
        val selectionArgs = arrayOf("10") // 图片最小10 byte
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MIME_TYPE
        )
        var cursor: Cursor? = null
        try {
            // Newest first; rows are appended in cursor order, so each folder group and the
            // all-photos list keep that order.
            cursor = cr.query(uri, projection, selection, selectionArgs, "date_modified DESC")
            if (cursor != null) {
                val count = cursor.getCount()
                val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dateModifiedIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                val defaultIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                while (cursor.moveToNext()) {
                    val dateAdded = cursor.getLong(dateModifiedIndex)
                    val mime_type = cursor.getString(defaultIndex)
                    val id = cursor.getLong(idIndex)
                    val photoUri = ContentUris.withAppendedId(uri, id)
                    val path = cursor.getString(dataIndex)
                    // Rows without a file path are skipped because folder grouping and saved-path
                    // matching both need it.
                    if (path == null) continue
                    if (mimeTypes.contains(mime_type)) {
                        val file = File(path)
                        val parent = file.getParent() ?: continue
                        // For more than 1000 rows the exists() check is skipped; e.g. with 1500
                        // rows every row with a parent folder is kept, with 800 rows missing files
                        // are dropped.
                        if (count > 1000 || file.exists()) {
                            val itm = MediaItem2(photoUri, path, 0)

                            // The preference string is read again for every row and matched by
                            // substring, so any stored string containing this path marks the item.
                            val keyL = AppPrefs.getStringValue(AppPrefs.Keys.getKeyL()) ?: ""
                            if (keyL.contains(itm.pathString)) {
                                // Goes through Holder.instance, which holds the same list cleared
                                // above when this repository is the singleton.
                                Holder.instance.primaryItems.add(
                                    itm
                                ) // 后台线程 ✅
                            }
                            val secondary_key = AppPrefs.getStringOrDefault(AppPrefs.Keys.secondaryKey, null) ?: ""
                            if (secondary_key.contains(itm.pathString)) {
                                Holder.instance.secondaryItems.add(
                                    itm
                                ) // 后台线程 ✅
                            }
                            itm.dateAdded = dateAdded
                            itm.mimeType = mime_type
                            val newList =
                                newGroup.firstOrNull{ it.name == parent }
                            if (newList == null) {
                                newGroup.add(PickerData(parent, arrayListOf(itm)))
                            } else {
                                newList.data.add(itm)
                            }
                            items.add(itm)
                        }
                    }
                }
                if (newGroup.size > 1) Collections.sort(
                    newGroup,
                    LabelOrderComparator(0)
                )
                // Inserted after sorting so the all-photos group always comes first; it shares the
                // same MediaItem2 objects as the folder groups.
                newGroup.add(
                    0,
                    PickerData(MyApp.appContext.getString(R.string.picker_cate_all), items)
                )
            }
        } catch (e: Exception) {
            // Query or read failures are only logged; groups then receives whatever was built so
            // far, possibly without the all-photos entry.
            e.printStackTrace()
            Log.e("PhotoFileScanner", Log.getStackTraceString(e))
        } finally {
            cursor?.close()
        }
        groups = newGroup
        // Emits exactly once per collection, after the cursor is closed.
        emit(newGroup)

    }.flowOn(Dispatchers.IO)

    // ── 人像数据流 ──────────────────────────────
    val portraitFlow: Flow<List<MediaItem2>> = flow {
        // Stored so each entry can check whether this collection is still active; a later
        // collection overwrites it.
        ScanState.context = currentCoroutineContext()  // 当前 coroutine 的上下文 ✅
        // Before dataFlow has run there is nothing to scan, and after the last item there is
        // nothing more to do, so the current cache is emitted unchanged.
        if (groups.isEmpty() || lastBatch) {
            emit(portraitCache)
            return@flow
        }
        val pData = groups[0]
        val name = pData.name
        val data = pData.data
        Logger.d("PickerRepository", "portraitData----" + name + "  data.size:" + data!!.size + " _portraitCache.isEmpty:" + portraitCache.isEmpty())
        // The decode size shrinks as the library grows: e.g. 1500 photos give 120, and 2500 give
        // 90.
        var imgSize = 180
        val photoSize: Int = data!!.size
        if (photoSize < 1000) {
            imgSize = 180
        } else if (photoSize < 2000) {
            imgSize = 120
        } else {
            imgSize = 90
        }
        Logger.d("PickerRepository", "data.size = " + data!!.size + ", imgSize = " + imgSize)
        var needRefresh = false
        // 每张图片检测前确认协程仍处于活动状态，否则停止
        data!!.chunked(5).forEach { entries ->

            for (entry in entries) {

                // Returning on cancellation ends the flow without emitting the chunk in progress.
                val ctx = ScanState.context ?: return@flow
                if (!ctx.isActive) return@flow

               // indexOf searches from the start, so this is linear per entry and matches the
               // first equal item.
               lastBatch = (data!!.indexOf(entry) == data!!.size - 1)
                if (!portraitCache.contains(entry)) {

                    var bitmap: Bitmap? = null

                    val isPortrait = try {
                        val uri: Uri? = entry.getUri()
                        // Type 1 entries get no rotation; others read it from the Uri, or else
                        // from the file's EXIF data.
                        val degree =
                            if (entry.type != 1) {
                                if (uri != null) {
                                    BitmapUtils.readExifRotation(MyApp.appContext, uri)
                                } else if (entry.pathString.length > 0) {
                                    try {
                                        // Maps EXIF orientation to degrees, mirrored values
                                        // included: e.g. 6 gives 90, 8 gives 270, and unknown
                                        // values give 0.
                                        when (ExifInterface(entry.pathString).getAttributeInt("Orientation", 1)) {
                                            3, 4 -> 180
                                            5, 6 -> 90
                                            7, 8 -> 270
                                            else -> 0
                                        }
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        Log.e("ImageUtils", "get image exit degree occur exception", e)
                                        0
                                    }
                                } else 0
                            } else 0
                        bitmap = FaceDetUtils.decodeBitmap(entry, imgSize, imgSize)
                        val bmp = bitmap
                        // A bitmap that failed to decode, or whose shorter side is under 32
                        // pixels, counts as not a portrait without running detection.
                        if (bmp == null || bmp.isRecycled || bmp.width <= 0 || bmp.height <= 0 || min(
                                bmp.width, bmp.height) < 32
                        ) {
                            false
                        } else {
                                        // The bitmap and its rotation go to the detector; the
                                        // entry is a portrait when filterFaces leaves at least one
                                        // face.
                                        val convert = FaceDetector.Frame(bmp, degree)
                                        val faces = FaceDetUtils.detector.process(convert)
                                        FaceDetUtils.filterFaces(faces!!).isNotEmpty()
                        }
                    } catch (e: OutOfMemoryError) {
                        // An out-of-memory error on one image marks it as not a portrait, and the
                        // scan continues.
                        System.gc()
                        e.printStackTrace()
                        false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    } finally {
                                        // Runs on every path, including the size-rejected one, so
                                        // each decoded bitmap is passed to recycleBitmap.
                                        FaceDetUtils.recycleBitmap(bitmap)
                    }
                    // The second contains check keeps portraitCache and portraitPaths free of
                    // duplicates.
                    if (isPortrait && !portraitCache.contains(entry)) {
                        portraitCache.add(entry)
                        portraitPaths.add(entry.pathString)
                        needRefresh = true
                    }
                }
                val s = scope
                // Launched on the fragment's lifecycleScope from the IO loop; scope must be a
                // GalleryPickerFragment, or the cast throws.
                if (lastBatch && s != null) {
                    val picker = s as GalleryPickerFragment
                    picker.lifecycleScope.launch {
                        picker.showGalleryPortraitGuide()
                    }
                }
            }
            // Emits at most once per chunk of 5; needRefresh is never reset, so after the first
            // hit every later chunk emits a copy of the list.
            if (needRefresh) emit(ArrayList(portraitCache))
        }
                // Reached only when the loop finishes without cancellation.
                Logger.log("PickerRepository", "emit_portraitCache----" + portraitCache.size, 6)
    }.flowOn(Dispatchers.IO)

    /**
     * getInstance and Holder.instance both return the same lazily created repository.
     */
    companion object {
        // 单例实例，用 LazyThreadSafetyMode.SYNCHRONIZED 安全初始化
        val LOCK = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PickerRepository() }

        @JvmStatic
        fun getInstance(): PickerRepository = LOCK.value
    }
    // 外部访问入口
    object Holder {
        val instance: PickerRepository get() = LOCK.value
    }
}
