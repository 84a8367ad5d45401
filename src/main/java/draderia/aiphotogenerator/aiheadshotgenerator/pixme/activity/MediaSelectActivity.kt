/*
 * Lets the user pick a photo from the device albums, checking media permission, image size and
 * faces before passing it on. onCreate reads its settings from the intent or saved state, builds
 * the recent-photo strip, the four-column grid and the album list, then starts initData once the
 * view model's isLoading turns true. A click goes through onItemClicked, which opens the system
 * picker, opens the crop fragment or runs face detection. The cropResult and faceResult observers
 * finish that path by previewing, opening the next screen or returning a path to the caller. A
 * model value of 5 is single mode, which changes the tip sheet, the model downloaded and what a
 * click does.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import app.adapter.FolderAdapter
import app.adapter.MediaGridAdapter
import adapter.ThumbnailAdapter
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.BaseBindingActivity
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import data.bean.LanguageBean
import app.billing.ui.CommonDialogParams as SheetConfig
import app.billing.ui.CommonDialog as SheetDialog
import app.callbacks2.ActivityArgumentSupplier as AnimationLoader
import app.callbacks2.BackKeyDismissListener
import app.callbacks2.HeaderSpanSizeLookup
import app.callbacks2.MediaSelectViewCoroutine
import app.callbacks2.MediaInitCoroutine
import app.callbacks2.MediaSelectInitDataCoroutine
import app.callbacks2.initMediaData
import app.crop.ScreenPreviewFragment
import app.callbacks2.NoopClickListener
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import app.core.App
import app.core.CallbackRouter
import app.core.EventDispatcher
import common.MediaContracts
import app.core.MediaPermissionHelper
import app.core.PermissionResultHandler
import app.core.SelectionStore
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import app.crop.CropFragment2
import app.data.AppPaths
import app.data.AppPrefs
import app.data.MediaItem2
import app.data.PickerData
import app.ui.binding.GalleryBinding
import app.ui.binding.GalleryPageBinding
import app.ui.binding.TextLayoutBinding
import repository.ResourceDownloader
import app.viewmodel.RefreshJobState
import java.util.Arrays
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import listener.Supplier
import app.media.FileNames
import media.MediaMetadata
import app.media.Throttler
import navigation.FragmentNavigator
import app.callbacks.HostAdapter
import ui.adapter.DelegateAdapter
import util.ScreenUtil
import security.SignatureVerifier
import sheet.SheetCallback
import toast.ToastController
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import security.SignatureVerifier as ApkVerifier
import app.viewmodel.FaceDetViewModel
import app.viewmodel.MediaSelectCallback
import app.viewmodel.MediaSelectViewModel

class MediaSelectActivity : BaseBindingActivity<GalleryPageBinding, MediaSelectViewModel>(), View.OnClickListener {

    override val TAG: String = StringDecoder.decode("", "")

    /**
     * minCount and maxCount default to 1. They are read from the intent or saved state in onCreate
     * and written back in onSaveInstanceState.
     */
    var minCount = 1
    var maxCount = 1
    /**
     * Starts at 4, the same value as DEFAULT_MODE. It is passed to the view models and logger, and
     * the value 5 switches on single mode.
     */
    var model: Int = 4

    /**
     * The album list last given to updateAlbums. The album click handler indexes it by adapter
     * position, so its order must match the list submitted to folderAdapter.
     */
    val albums: ArrayList<PickerData> = ArrayList()

    /**
     * Holds the photos of the currently shown album (target.data in updateAlbums), not a user
     * selection. This same instance is handed to MediaGridAdapter, and updateEmptyView checks
     * whether it is empty.
     */
    val selectedMedia: ArrayList<MediaItem2> = ArrayList()

    /**
     * Built while the activity is being constructed, because registerForActivityResult has to be
     * called before the activity starts. The multiple-permission launcher is stored on the helper,
     * and CallbackRouter routes its result back to the helper.
     */
    val permissionLauncher: MediaPermissionHelper = run {
        val helper = MediaPermissionHelper()
        helper.activity = this
        helper.permissionLauncher = registerForActivityResult(RequestMultiplePermissions(), CallbackRouter(helper))
        registerForActivityResult(RequestPermission(), PermissionResultHandler(helper) as ActivityResultCallback<Boolean>)
        registerForActivityResult(RequestPermission(), EventDispatcher(0, helper) as ActivityResultCallback<Boolean>)
        helper
    }

    /**
     * Both animations load lazily on first use. They play when the album list is shown or hidden
     * from the title click in onClick.
     */
    val enterAnim: Lazy<Animation?> = lazy { AnimationUtils.loadAnimation(this, R.anim.album_list_enter) }
    val exitAnim: Lazy<Animation?> = lazy { AnimationLoader(1, this).invoke() as Animation? }

    /**
     * Launched with an empty input for item types 3 and 4; the picked content is delivered to
     * HostAdapter.
     */
    val galleryLauncher: ActivityResultLauncher<Any> =
        registerForActivityResult(MediaContracts.pickContent, HostAdapter(this) as ActivityResultCallback<String?>)

    /**
     * Supplies detFacePic and the faceResult LiveData that is observed in onCreate.
     */
    val viewModel2 by ViewModelLazy(FaceDetViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    /**
     * When true, back opens HomeActivity and finishes this screen instead of doing a plain back.
     */
    var openedFromHome: Boolean = false
    var pagerListState = 0
    var openFromPicPath = false
    /**
     * True while a tip sheet animation runs. Both tip animation methods do nothing while it is
     * set, so animations never overlap.
     */
    var tipAnimating = false
    /**
     * The remembered album name. It mirrors the lastAlbum key in AppPaths and is filled from it
     * whenever it is empty.
     */
    var selectedAlbum: String? = null
    /**
     * Built on the first showFilterDialog call and then reused.
     */
    var filterDialog: SheetDialog? = null
    var secondaryDialog: SheetDialog? = null
    var layoutBinding: TextLayoutBinding? = null
    var folderAdapter: FolderAdapter? = null
    var folderAdapter2: MediaGridAdapter? = null
    var previewAdapter: ThumbnailAdapter? = null
    lateinit var layoutBinding2: GalleryBinding
    /**
     * The item handed to the crop fragment. When the crop result arrives it is added to the recent
     * list, then cleared.
     */
    var pendingClickItem: MediaItem2? = null
    /**
     * Set when addToRecent reports a change. onResume then resubmits the recent strip and clears
     * the flag.
     */
    var needsRefresh = false
    var isTipEnabled = false
    /**
     * When present and the screen size is known, navigateToNext opens GenerateLoadingActivity
     * instead of AiWardrobeActivity.
     */
    var template2: ImageDataBean? = null

    override fun getVB(): GalleryPageBinding =
        GalleryPageBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<MediaSelectViewModel> =
        ViewModelLazy(MediaSelectViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    fun updateEmptyView() {
        // 0 is View.VISIBLE and 8 is View.GONE, so this view shows only when the current album has
        // no photos.
        vb.linearLayout1.visibility = if (this.selectedMedia.isEmpty()) 0 else 8
    }

    /**
     * Returns -1 when there is no storage permission and shows the blocking overlay. Returns 1
     * with full media access, or always below API 34. Returns 0 with only partial access on API 34
     * and up, which shows the access bar.
     */
    fun updatePermissionView(): Int {
        val e_ = MediaPermissionHelper.MediaAccess
        if (!e_.hasAnyStoragePermission(this)) {
            // A clickable overlay takes the taps, so they do not reach the grid beneath it.
            vb.filterBinding.container.isClickable = true
            vb.filterBinding.container.visibility = View.VISIBLE
            return -1
        }

        vb.filterBinding.container.visibility = View.GONE

        val showLayout2 = if (Build.VERSION.SDK_INT >= 34) {
            e_.hasAllMediaPermissions(this)
        } else {
            true
        }

        // The old visibility is kept so the grid's top margin is recomputed only when the bar
        // actually appears or disappears, because calculateTopMargin depends on it.
        val layout2VisibilityBackup = layoutBinding2.container.visibility
        layoutBinding2.container.also {
            val temp = if (showLayout2) View.GONE else View.VISIBLE
            if (it.visibility != temp) {
                it.visibility = temp
            }
        }

        if (layoutBinding2.container.visibility != layout2VisibilityBackup) {
            val params = vb.linearLayout1.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = calculateTopMargin()
        }
        return if (showLayout2) 1 else 0
    }

    /**
     * Types 3 and 4 open the system picker. Type 1 skips the format check and goes to crop, or to
     * navigateToNext in single mode. Any other type must be an image file whose size can be read.
     * In multi mode it then opens crop; in single mode it runs face detection behind a loading
     * dialog, and the answer comes back in the faceResult observer.
     */
    fun onItemClicked(clickedItem: MediaItem2) {
        val type = clickedItem.type
        if (type == 3 || type == 4) {
            try {
                this.galleryLauncher.launch("")
            } catch (e_: Exception) {
                App.logException(e_)
            }
            return
        }

        val path = clickedItem.pathString

        if (type == 1) {
            if (!this.isSingleMode()) {
                openCrop(this, clickedItem)
                return
            }
            navigateToNext(clickedItem)
            return
        }

        if (FileNames.isImage(path)) {
            // faceCount and faceIndex carry the image's width and height from
            // MediaMetadata.readSize. For example, a 1080×1920 photo with both fields at 0 gets
            // faceCount 1080 and faceIndex 1920. A failed read leaves them 0, and the photo is
            // rejected below.
            if (clickedItem.faceCount == 0 || clickedItem.faceIndex == 0) {
                val mappedFace = MediaMetadata.readSize(path)
                clickedItem.faceCount = mappedFace?.width ?: 0
                clickedItem.faceIndex = mappedFace?.height ?: 0
            }

            if (clickedItem.faceCount == 0 || clickedItem.faceIndex == 0) {
                ToastController.show(R.string.media_select_invalid_image)
                return
            }

            if (!this.isSingleMode()) {
                openCrop(this, clickedItem)
                return
            }

            showDialogLoading()
            viewModel2.detFacePic(this.model, clickedItem)
        } else {
            ToastController.show(R.string.media_select_invalid_image)
        }
    }

    /**
     * Repeats the size fill and check from onItemClicked, because single-mode type 1 items arrive
     * here without it. If AppPrefs knows the path, the photo is added to the recent list and
     * needsRefresh records whether that changed anything.
     */
    fun navigateToNext(n: MediaItem2) {
        val pathString = n.pathString

        if (n.faceCount == 0 || n.faceIndex == 0) {
            val m = MediaMetadata.readSize(pathString)
            n.faceCount = m?.width ?: 0
            n.faceIndex = m?.height ?: 0
        }

        if (n.faceCount == 0 || n.faceIndex == 0) {
            ToastController.show(R.string.media_select_invalid_image)
            return
        }

        if (AppPrefs.containsPath(pathString)) {
            needsRefresh = vm.addToRecent(this.model, n)
        }
        val tInfo = this.template2
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val screenHeight = ScreenUtil.getScreenHeight(this)
        // The generation screen needs a template and a non-zero screen size to build the
        // LanguageBean from the screen and image dimensions. Otherwise the path and the two
        // dimensions go to AiWardrobeActivity.
        if (tInfo != null && screenWidth != 0 && screenHeight != 0) {
            GenerateLoadingActivity.LoadingLauncher.start(
                this, pathString,
                tInfo.styleType, null, null, 0, LanguageBean.fromSize(screenWidth, screenHeight, n.faceCount, n.faceIndex), tInfo, ""
            )
        } else {
            val faceCount = n.faceCount
            val multiCode = n.faceIndex
            val intent = Intent(this, AiWardrobeActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), pathString)
            intent.putExtra(StringDecoder.decode("", ""), faceCount)
            intent.putExtra(StringDecoder.decode("", ""), multiCode)
            startActivity(intent)
        }
    }

    /**
     * One grid cell's width is the screen width minus the grid spacing, divided by the 4 columns
     * with integer division. The access bar height is added when the bar is visible. Example: 1080
     * px width and spacing that converts to 12 gives 267; with a bar of 150 it gives 417.
     */
    fun calculateTopMargin(): Int {
        val b_ = this.layoutBinding2
        if (b_.container.visibility == View.VISIBLE) {
            return (((resources.displayMetrics.widthPixels
                    - ScreenUtil.toSize(
                this, resources.getDimension(R.dimen.media_select_grid_spacing)
            )) / 4) + ScreenUtil.toSize(
                this,
                resources.getDimension(R.dimen.media_select_access_bar)
            ))
        }
        return (((resources.displayMetrics.widthPixels
                - ScreenUtil.toSize(this, resources.getDimension(R.dimen.media_select_grid_spacing))) / 4))
    }

    fun isSingleMode(): Boolean = this.model == 5

    /** Once the models are there: the albums, the portrait scan's results and the reload on each resume. */
    fun initData() {
        // The three coroutines start independently in lifecycleScope, so no order between them is
        // guaranteed, and each is cancelled when the activity is destroyed. initData runs again
        // each time isLoading is set to true.
        lifecycleScope.launch(block = MediaInitCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        lifecycleScope.launch { initMediaData() }
        lifecycleScope.launch(block = MediaSelectInitDataCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun showPreviewFragment(item: MediaItem2) {
        val type = item.type
        // Only types 0, 1 and 5 can be previewed; other types are ignored without a message. Type
        // 1 is exempt from the image-file check.
        if (type == 0 || type == 1 || type == 5) {
            if (!FileNames.isImage(item.pathString) && item.type != 1) {
                ToastController.show(R.string.media_select_invalid_image)
                return
            }

            // Setting loadingState makes dispatchTouchEvent remove this preview on the next finger
            // lift or cancel, so the preview lasts only as long as the press.
            vm.loadingState.value = true

            val beginTransaction = this.supportFragmentManager.beginTransaction()
            val arguments = Bundle().apply {
                putParcelable(StringDecoder.decode("", ""), item)
            }
            beginTransaction.add(R.id.preview_host, ScreenPreviewFragment::class.java, arguments)
            // commitAllowingStateLoss keeps the commit from throwing if it happens after state has
            // been saved.
            beginTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Picks the album to show in this order: the adapter's selected key, then the remembered album
     * (loaded from AppPaths if empty), then the "all photos" name, then the first album. With an
     * empty list both adapters are cleared. Example: albums [All, Camera, Screens], an empty key
     * and a remembered "Camera" give index 1.
     */
    fun updateAlbums(albums: ArrayList<PickerData>, appended: Boolean) {
        this.folderAdapter?.let { picAdapter ->
            this.albums.clear()
            // Both lists are cleared before they are refilled from the argument. Callers therefore
            // pass a copy of albums, or the argument would already be empty.
            this.selectedMedia.clear()

            var albumIndex = indexOfAlbum(picAdapter.selectedKey, albums)

            if (albumIndex < 0) {
                if (selectedAlbum.isNullOrEmpty()) {
                    selectedAlbum = AppPaths.getString(AppPaths.Keys.lastAlbum())
                }

                val albumName = selectedAlbum ?: getString(R.string.all_photos)
                albumIndex = indexOfAlbum(albumName, albums)
            }

            if (albumIndex < 0 && albums.isNotEmpty()) {
                albumIndex = 0
            }

            if (albumIndex < 0) {
                toggleProgress(false)
                picAdapter.selectedKey = ""
                picAdapter.selectedIndex = 0
                // Copies are submitted so the adapters never share the lists this method clears
                // and refills.
                picAdapter.submitList(ArrayList(this.albums))
                this.folderAdapter2?.insertCameraItem(ArrayList(this.selectedMedia))
                if (appended) {
                    updateEmptyView()
                }
            } else {
                val target = albums[albumIndex]

                // This local shadows the field; below, this.selectedAlbum refers to the field.
                val selectedAlbum = target.name
                updateTitleArrow(target.shortName, false)

                this.albums.addAll(albums)
                this.selectedMedia.addAll(target.data)

                // The spinner hides once the load is final or there is something to show, so an
                // empty partial load keeps it running.
                if (appended || selectedMedia.isNotEmpty()) {
                    toggleProgress(false)
                }

                picAdapter.selectedKey = selectedAlbum
                picAdapter.selectedIndex = albumIndex
                picAdapter.submitList(ArrayList(this.albums))

                this.folderAdapter2?.insertCameraItem(ArrayList(this.selectedMedia))
                // The empty view is updated only for appended loads of an album other than the
                // first.
                if (appended && albumIndex != 0) {
                    updateEmptyView()
                }

                // The chosen album is saved to AppPaths only when it differs from the remembered
                // one, which avoids writes on every refresh.
                if (selectedAlbum.isNotEmpty()) {
                    if (this.selectedAlbum.isNullOrEmpty()) {
                        this.selectedAlbum = AppPaths.getString(AppPaths.Keys.lastAlbum())
                    }
                    if (selectedAlbum != this.selectedAlbum) {
                        this.selectedAlbum = selectedAlbum
                        AppPaths.putString(AppPaths.Keys.lastAlbum(), selectedAlbum)
                    }
                }
            }
        }
    }

    fun updateTitleArrow(text2: String, isRight: Boolean) {
        vb.textView.text = text2
        // True animates the arrow back to 0 degrees. False only resets the arrow image, and that
        // is what updateAlbums passes.
        if (isRight) {
            vb.imageView1.animate().rotation(0.0f).setDuration(500L).start()
        } else {
            vb.imageView1.setImageResource(R.drawable.ic_album_arrow)
        }
    }

    fun showFilterDialog() {
        if (this.filterDialog == null) {
            // Single mode gets its own sheet layout. The three ids are the sheet's clickable
            // parts, all handled by Supplier.
            val layoutId = if (isSingleMode()) R.layout.tip_sheet_single else R.layout.tip_sheet_multi
            val sheetConfig = SheetConfig().apply {
                this.layoutRes = layoutId
                this.buttonIds = intArrayOf(R.id.container, R.id.iv_type_back, R.id.tv_type_name)
                this.actionListener = Supplier(this@MediaSelectActivity)
                this.backKeyFilter = BackKeyDismissListener(this@MediaSelectActivity)

                val applicationContext = getApplicationContext()

                val systemService = applicationContext.getSystemService(Context.WINDOW_SERVICE)
                val windowManager = systemService as WindowManager
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)

                // The sheet is as tall as the whole display and cannot be cancelled, so it closes
                // through its own buttons or BackKeyDismissListener.
                this.height = displayMetrics.heightPixels
                this.cancelable = false
                this.resultListener = SheetCallback(this@MediaSelectActivity)
            }
            val dialog = SheetDialog()
            dialog.config = sheetConfig
            this.filterDialog = dialog
        }
        if (isSingleMode()) {
            FirebaseEventLogger.logPageView(this.model, StringDecoder.decode("", ""))
        }
        this.filterDialog?.show(this.supportFragmentManager)
    }

    /**
     * It acts only on a real change, so a running animation is not restarted or cancelled twice.
     */
    fun toggleProgress(isVisible: Boolean) {
        if (isVisible && vb.frame3.visibility != View.VISIBLE) {
            vb.frame3.visibility = View.VISIBLE
            vb.animation.playAnimation()
            return
        }
        if (!isVisible && vb.frame3.visibility == View.VISIBLE) {
            vb.frame3.visibility = View.GONE
            vb.animation.cancelAnimation()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val motionEvent = ev?.action
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. While a preview is open, lifting the
        // finger removes the preview and consumes the event, so the lift does not also click the
        // item under it.
        if (vm.loadingState.value && (motionEvent == 1 || motionEvent == 3)) {
            vm.loadingState.value = false
            val fragmentManager = this.supportFragmentManager
            val fragment = fragmentManager.findFragmentById(R.id.preview_host)
            if (fragment != null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commitAllowingStateLoss()
            }
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        if (openedFromHome) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), true)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // A click is handled only when Throttler.acquire grants it for a 2000 window under this
        // key; otherwise the click is ignored.
        if (Throttler.acquire(2000, StringDecoder.decode("", ""))) {
            val vId = v?.id
            if (vId == vb.imageView2.id) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                onBackPressed()
                return
            }
            if (vId == vb.imageView3.id) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                showFilterDialog()
                return
            }
            if (vId == layoutBinding2.icon1.id) {
                // Permission is requested again only when hasNoPartialAccess allows it. After the
                // request, the media reloads, and the spinner shows only if the grid is empty.
                if (MediaPermissionHelper.MediaAccess.hasNoPartialAccess(this)) {
                    this.permissionLauncher.requestPermissions {
                        lifecycleScope.launch {
                            if (selectedMedia.isEmpty()) {
                                toggleProgress(true)
                            }
                            vm.reloadMedia(0L)
                        }
                    }
                    return
                }
                return
            }
            if (vId == vb.linearLayout2.id) {
                // The album list toggles only when there are albums. Opening rotates the arrow to
                // 180 degrees and plays enterAnim; closing rotates it back to 0 and plays
                // exitAnim.
                if ((this.folderAdapter?.itemCount ?: 0) > 0) {
                    if (vb.pagerList.visibility == View.VISIBLE) {
                        if (vb.pagerList.visibility != View.GONE) {
                            vb.pagerList.visibility = View.GONE
                        }
                        val animation = this.exitAnim.value
                        if (animation != null) {
                            vb.pagerList.startAnimation(animation)
                        }
                        vb.imageView1.animate().rotation(0.0f).setDuration(500L).start()
                        return
                    }
                    if (vb.pagerList.visibility != View.VISIBLE) {
                        vb.pagerList.visibility = View.VISIBLE
                    }
                    val animation2 = this.enterAnim.value
                    if (animation2 != null) {
                        vb.pagerList.startAnimation(animation2)
                    }
                    vb.imageView1.animate().rotation(180.0f).setDuration(500L).start()
                    return
                }
                return
            }
            // Both the access bar title and the no-permission label send the user to the app's
            // system settings.
            if (vId == layoutBinding2.titleText.id) {
                App.openAppSettings()
                return
            }
            if (vId == vb.filterBinding.label.id) {
                App.openAppSettings()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integrity check of the signing data against the expected value
        try {
            val signature = SignatureVerifier.getSignature(this).substring(2484, 2515)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            // The clock's parity picks the comparison mode. On even milliseconds only a
            // random-length prefix is compared; otherwise the whole byte arrays are compared.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.random.nextInt(actual.size / 2)
                var index = 0
                var result = 16
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // onTampered runs unless the loop ended by passing limit. 134217728 equals
                // 0x8000000, so only that result xors to zero.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.onTampered()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.onTampered()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.onTampered()
        }
        // Second integrity check of the signing data
        try {
            val signature = ApkVerifier.getSignature(this).substring(1938, 1969)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = ApkVerifier.random.nextInt(actual.size / 2)
                var index = 0
                var result = 16
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    ApkVerifier.onTampered()
                }
            } else if (!Arrays.equals(expected, actual)) {
                ApkVerifier.onTampered()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ApkVerifier.onTampered()
        }

        this.intent?.let { intent ->
            this.minCount = intent.getIntExtra(StringDecoder.decode("", ""), 1)
            this.maxCount = intent.getIntExtra(StringDecoder.decode("", ""), 1)
            this.model = intent.getIntExtra(StringDecoder.decode("", ""), 4)
            this.isTipEnabled = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
            this.template2 = intent.getSerializableExtra(StringDecoder.decode("", "")) as? ImageDataBean
            this.openedFromHome = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
        }
        savedInstanceState?.let { state ->
            this.minCount = state.getInt(StringDecoder.decode("", ""), 1)
            this.maxCount = state.getInt(StringDecoder.decode("", ""), 1)
            this.model = state.getInt(StringDecoder.decode("", ""), 4)
            this.isTipEnabled = state.getBoolean(StringDecoder.decode("", ""), false)
            this.template2 = state.getSerializable(StringDecoder.decode("", "")) as? ImageDataBean
            this.openedFromHome = state.getBoolean(StringDecoder.decode("", ""), false)
        }

        if (this.vb.imageView3.visibility != View.VISIBLE) {
            this.vb.imageView3.visibility = View.VISIBLE
        }

        this.vb.imageView2.setOnClickListener(this)
        this.vb.imageView3.setOnClickListener(this)

        this.vb.linearLayout2.setOnClickListener(this)
        this.vb.filterBinding.label.setOnClickListener(this)

        this.previewAdapter = ThumbnailAdapter()
        this.layoutBinding2 = GalleryBinding.inflate(layoutInflater)
        // A horizontal strip of recent photos; it is later placed inside the grid's header view.
        this.layoutBinding2.galleryList.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(60)
            child = true
            layoutManager = LinearLayoutManager(this@MediaSelectActivity, RecyclerView.HORIZONTAL, false)
            setAdapter(previewAdapter)
        }
        // The recent photos are kept per model value.
        this.previewAdapter?.submitList(this.vm.getRecentList(this.model))

        val useLatestPermissionAPI = Build.VERSION.SDK_INT >= 34
        val hasGrantedPermissions = MediaPermissionHelper.MediaAccess.hasAllMediaPermissions(
            this
        )

        // The same rule as updatePermissionView: the access bar shows only on API 34 and up
        // without full media access.
        val layout2Visibility = if (useLatestPermissionAPI) {
            if (hasGrantedPermissions)
                8
            else
                0
        } else {
            8
        }

        if (this.layoutBinding2.container.visibility != layout2Visibility) {
            this.layoutBinding2.container.visibility = layout2Visibility
        }
        // Setting a listener makes these views clickable, so taps on them do not reach the views
        // underneath. Only icon1 and titleText reach onClick.
        this.layoutBinding2.container.setOnClickListener(NoopClickListener())
        this.layoutBinding2.subtitleText.setOnClickListener(NoopClickListener())
        this.layoutBinding2.icon2.setOnClickListener(NoopClickListener())
        this.layoutBinding2.titleText.setOnClickListener(this)
        this.layoutBinding2.icon1.setOnClickListener(this)

        // The grid's top margin is set before any permission check, so the grid starts below the
        // header from the first frame.
        val margin2Top = calculateTopMargin()
        val layout = (this.vb).linearLayout1.layoutParams as ViewGroup.MarginLayoutParams
        layout.topMargin = margin2Top

        this.folderAdapter = FolderAdapter(true)
        this.folderAdapter?.selectedIndex = 0

        (this.vb)
            .pagerList
            .apply {
                layoutManager = LinearLayoutManager(this@MediaSelectActivity)
                setAdapter(folderAdapter)
            }

        // Four columns; HeaderSpanSizeLookup sets the span of each position.
        val gridLayoutManager = QuickGridLayoutManager(this@MediaSelectActivity, 4)
        gridLayoutManager.spanSizeLookup = HeaderSpanSizeLookup()

        // The grid adapter gets the header view that holds the access bar and the recent strip,
        // plus the live selectedMedia list.
        this.folderAdapter2 = MediaGridAdapter(
            this.layoutBinding2.rootView,
            this.selectedMedia,
            true
        )

        (this.vb)
            .galleryList
            .apply {
                layoutManager = gridLayoutManager
                // With no item animator, resubmitted lists redraw without change animations.
                itemAnimator = null
                setHasFixedSize(true)
                drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                isDrawingCacheEnabled = true
                setItemViewCacheSize(90)
                setAdapter(this@MediaSelectActivity.folderAdapter2)
            }

        // initData runs each time isLoading becomes true. onCreate sets it itself only when the
        // needed model is already present.
        this.vm.isLoading.observe(this, Observer { if (it == true) initData() })
        // A tap on the strip looks up the item by position in the adapter that raised it and
        // passes it to onItemClicked.
        this.previewAdapter?.itemClickListener = DelegateAdapter.ItemClickListener { adapter, _, position ->
            (adapter.currentList.getOrNull(position) as MediaItem2?)?.let { onItemClicked(it) }
        }
        // Position 0 of the grid is the header (the recent row), not a photo.
        this.folderAdapter2?.itemClickListener = DelegateAdapter.ItemClickListener { adapter, view, position ->
            if (position > 0) this.previewAdapter?.itemClickListener?.onItemClick(adapter, view, position)
        }
        // The tapped album becomes the selected key, so updateAlbums shows it. Then the list
        // closes and the arrow turns back.
        this.folderAdapter?.itemClickListener = DelegateAdapter.ItemClickListener { _, _, position ->
            folderAdapter?.selectedKey = albums[position].name
            updateAlbums(ArrayList(albums), false)
            vb.pagerList.visibility = View.GONE
            vb.imageView1.animate().rotation(0.0f).setDuration(500L).start()
        }
        // The crop's answer: 0 while it saves; then the photo joins the recent ones and goes back to the caller.
        this.vm.cropResult.observe(this) { result ->
            if (result.first == 0) {
                showDialogLoading()
                return@observe
            }
            hideDialogLoading()
            // The cropped item joins the recent list only if AppPrefs knows its path.
            pendingClickItem?.takeIf { AppPrefs.containsPath(it.pathString) }?.let { vm.addToRecent(model, it) }
            pendingClickItem = null
            if (isDestroyed || isFinishing) return@observe
            val path = result.second
            if (path.isNullOrEmpty()) {
                // 0 is RESULT_CANCELED and -1 is RESULT_OK.
                setResult(0)
            } else {
                // The bitmap is stored in SelectionStore.tempBitmaps under its path, so the caller
                // can fetch it with the returned path.
                result.third?.let { (SelectionStore.tempBitmaps as MutableMap<String, Bitmap>)[path] = it }
                setResult(-1, Intent().putExtra("path", path))
            }
            finish()
        }
        // The face check's answer: a photo with a face is previewed; the wardrobe needs one usable face.
        this.viewModel2.faceResult.observe(this) { data ->
            hideDialogLoading()
            // A null answer is dropped after the loading dialog is hidden, so the screen never
            // stays blocked.
            val item = data?.fileInfo ?: return@observe
            when {
                !isSingleMode() -> showPreviewFragment(item)
                data.faceInfo?.wardrobeEnable == true -> navigateToNext(item)
                else -> ToastController.show(R.string.media_select_invalid_image)
            }
        }

        val viewModel = this.vm
        val callback = MediaSelectCallback(viewModel)
        // Single mode needs the person detection model and every other mode needs the face
        // attribute model. A true return means it is already available. Otherwise the spinner
        // shows, and readiness is left to the MediaSelectCallback passed in.
        val allDataLoaded = if (this.model == 5) {
            ResourceDownloader.ensurePersonDetectionModel(viewModel.appContext, callback)
        } else {
            ResourceDownloader.ensureFaceAttrModel(viewModel.appContext, callback)
        }
        if (allDataLoaded) {
            viewModel.isLoading.value = true
        }

        if (!allDataLoaded)
            toggleProgress(true)

        // Runs on the main dispatcher and is cancelled with the lifecycle.
        lifecycleScope.launch(Dispatchers.Main, block = MediaSelectViewCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        FirebaseEventLogger.logPageView(this.model, StringDecoder.decode("", ""))
    }

    /**
     * Frees Glide's memory cache, drops the downloader listeners registered under this key, and
     * releases this activity from FragmentNavigator.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            com.bumptech.glide.Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ResourceDownloader.clearListeners(StringDecoder.decode("", ""))
        FragmentNavigator.release(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            com.bumptech.glide.Glide.get(this).clearMemory()
        } catch (e_: Exception) {
            e_.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Permission is rechecked on every resume, since the user may have changed it in settings.
        this.vm.checkMediaPermission(this, null)

        if (needsRefresh) {
            this.needsRefresh = false
            this.previewAdapter?.submitList(vm.getRecentList(model))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringDecoder.decode("", ""), minCount)
        outState.putInt(StringDecoder.decode("", ""), maxCount)
        outState.putInt(StringDecoder.decode("", ""), model)
        outState.putBoolean(StringDecoder.decode("", ""), isTipEnabled)
        outState.putSerializable(StringDecoder.decode("", ""), template2)
        outState.putBoolean(StringDecoder.decode("", ""), openedFromHome)
    }

    override fun onStop() {
        super.onStop()
        com.bumptech.glide.Glide.get(this).clearMemory()
        // lifecycleScope is still active at stop. The refresh job is cancelled and awaited before
        // its context is cancelled.
        lifecycleScope.launch {
            val job = RefreshJobState.job
            if (job != null) {
                job.cancel()
                job.join()
            }
            RefreshJobState.context?.cancel()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // 60 is TRIM_MEMORY_MODERATE, so the cache is cleared only at that level and above.
        if (level >= 60) {
            try {
                com.bumptech.glide.Glide.get(this).clearMemory()
            } catch (e_: Exception) {
                e_.printStackTrace()
            }
        }
    }

    /**
     * The tip view grows from scale 0 at the imageView3 centre to full size while fading in over
     * 500 ms. fillAfter keeps the final frame.
     */
    fun tipDialogEnterAnim(l: View?) {
        if (!tipAnimating) {
            val scaleAnimation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f)
            scaleAnimation.duration = 500L
            scaleAnimation.fillAfter = true
            val translateAnimation = TranslateAnimation(
                vb.imageView3.x + vb.imageView3.width / 2,
                0.0f, vb.imageView3.y + vb.imageView3.height / 2,
                0.0f
            )
            translateAnimation.duration = 500L
            translateAnimation.fillAfter = true
            val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
            alphaAnimation.duration = 500L
            alphaAnimation.fillAfter = true
            val animationSet = AnimationSet(false)
            animationSet.addAnimation(scaleAnimation)
            animationSet.addAnimation(translateAnimation)
            animationSet.addAnimation(alphaAnimation)
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation?) {
                    this@MediaSelectActivity.tipAnimating = false
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationStart(p0: Animation?) {
                    this@MediaSelectActivity.tipAnimating = true
                }
            })
            l?.startAnimation(animationSet)
        }
    }

    /**
     * The reverse of the enter animation, in 300 ms. When it ends, filterDialog's b0 is called.
     */
    fun tipDialogExitAnim(l: View?) {
        if (!tipAnimating) {
            val scaleAnimation = ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f)
            scaleAnimation.duration = 300L
            scaleAnimation.fillAfter = true
            val translateAnimation = TranslateAnimation(
                0.0f, vb.imageView3.x + vb.imageView3.width / 2,
                0.0f, vb.imageView3.y - vb.imageView3.height / 2
            )
            translateAnimation.duration = 300L
            translateAnimation.fillAfter = true
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.duration = 300L
            alphaAnimation.fillAfter = true
            val animationSet = AnimationSet(false)
            animationSet.addAnimation(scaleAnimation)
            animationSet.addAnimation(translateAnimation)
            animationSet.addAnimation(alphaAnimation)
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation?) {
                    this@MediaSelectActivity.tipAnimating = false
                    this@MediaSelectActivity.filterDialog?.b0()
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationStart(p0: Animation?) {
                    this@MediaSelectActivity.tipAnimating = true
                }
            })
            l?.startAnimation(animationSet)
        }
    }

    /**
     * Builds the launch intent with both counts set to 1 and the tip flag set to false. It adds
     * the model and skipLoad, and the template only when it is given; start2 starts the activity
     * with that intent.
     */
    object Launcher {
        @JvmStatic
        fun createIntent(
            context: Context,
            model: Int,
            template: ImageDataBean? = null,
            skipLoad: Boolean = false
        ) = Intent(context, MediaSelectActivity::class.java).apply {
            putExtra(StringDecoder.decode("", ""), 1)
            putExtra(StringDecoder.decode("", ""), 1)
            putExtra(StringDecoder.decode("", ""), model)
            putExtra(StringDecoder.decode("", ""), false)
            putExtra(StringDecoder.decode("", ""), skipLoad)

            if (template != null) {
                putExtra(StringDecoder.decode("", ""), template)
            }
        }

        @JvmStatic
        fun start2(
            context: Context,
            model: Int,
            template: ImageDataBean? = null,
            skipLoad: Boolean = false
        ) = context.startActivity(createIntent(context, model, template, skipLoad))
    }

    companion object {
        const val DEFAULT_MODE = 4

        /**
         * pendingClickItem is overwritten even with null, so a previous item never lingers. A null
         * item opens nothing.
         */
        @JvmStatic
        fun openCrop(activity: MediaSelectActivity, item: MediaItem2?) {
            activity.pendingClickItem = item
            if (item != null) {
                FirebaseEventLogger.logPageView(activity.model, StringDecoder.decode("", ""))
                val path = item.resolvePath(activity)
                val isTipEnabled = activity.isTipEnabled
                val fragment = CropFragment2()
                val bundle = Bundle()
                bundle.putString(StringDecoder.decode("", ""), path)
                bundle.putBoolean(StringDecoder.decode("", ""), isTipEnabled)
                // The crop fragment receives the resolved path, the tip flag and a fixed true.
                bundle.putBoolean(StringDecoder.decode("", ""), true)
                fragment.arguments = bundle
                FragmentNavigator.showFragment(activity, fragment, CropFragment2::class.java, true, false)
            }
        }

        /**
         * Returns the position of the album with the given name, or -1.
         */
        @JvmStatic
        fun indexOfAlbum(album: String?, albums: ArrayList<PickerData>): Int {
            // A null or empty name returns -1 without scanning. With duplicate names the first
            // match wins.
            if (!albums.isEmpty() && album != null && album.length != 0) {
                albums.forEachIndexed { position, pick ->
                    if (album == pick.name) {
                        return position
                    }
                }
            }
            return -1
        }
    }
}
