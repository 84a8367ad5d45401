/*
 * Shows a finished result image and offers share, upgrade and restyle actions from one screen.
 * onCreate reads the intent extras and any saved state, then either uses srcPath directly (when
 * AppPrefs.hasAccess() is true) or asks SaveViewModel to release the save. It then picks one of
 * two layouts by imageData mode and sizes the preview from the width and height in language.
 * imagePath is the shared state the share buttons and the full preview read: it comes from saved
 * state, from srcPath, or from vm.releaseCompleted, and promptShown limits the rating or pro
 * prompt to once per activity, surviving recreation. onResume re-checks access so the watermark
 * controls update after returning from the pro screen.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import callback.SimpleCallback as BitmapCallback
import toast.ToastController
import app.tasks.FirebaseEventLogger
import app.tasks.ItemClickHandler
import app.tasks.StringDecoder
import app.core.App
import app.core.RatingDialogLauncher
import app.viewmodel.AiVideoShopViewModel2
import app.viewmodel.ResultViewModel
import app.viewmodel.SaveViewModel
import app.media.UriUtils
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import app.callbacks2.SaveResultFinishObserver
import app.callbacks2.SaveResultPrimaryBitmapCallback
import app.callbacks2.SaveResultProUpsellListener
import app.callbacks2.SaveResultSecondaryBitmapCallback
import com.bumptech.glide.Glide
import app.ui.BaseBindingActivity
import security.SignatureVerifier as SignatureCheck
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import data.bean.LanguageBean
import app.data.AppPrefs
import app.data.ImageSourceUtil
import security.SignatureVerifier as IntegrityCheck
import app.ui.binding.SaveResultBinding
import event.EventTracker
import app.crop.ImagePreviewFragment
import app.crop.TemplateAdapter
import navigation.FragmentNavigator
import java.io.File
import java.util.Arrays
import java.util.Collections

/**
 * All buttons share this activity as their View.OnClickListener, so onClick tells them apart by
 * view id.
 */
class SaveResultActivity : BaseBindingActivity<SaveResultBinding, SaveViewModel>(), View.OnClickListener {
    /**
     * Only width and height are read from this bean, to set preview aspect ratios; the cast is
     * non-null, so the extra must be present before the first layout step uses it.
     */
    val language: LanguageBean by lazy {
        intent.getSerializableExtra(StringDecoder.decode("\u0011\u000f@\u001f4\bz]S2Z", "HJWq!G+xyLoVKj")) as LanguageBean
    }
    /**
     * Falls back to an empty path when the extra is missing.
     */
    val srcPath: String by lazy { intent.getStringExtra(StringDecoder.decode("JmAnxrJl\u0016uHbP|\u0014zLiX-", "\u0005PI'\u00068\r@}")) ?: "" }
    /**
     * Stays empty until a saved state restores it, access copies srcPath into it, or
     * vm.releaseCompleted delivers a path.
     */
    var imagePath = ""
    /**
     * Set once the rating dialog or the pro screen has been opened from onCreate, so recreating
     * the activity does not prompt again.
     */
    var promptShown = false
    var finishObserver: SaveResultFinishObserver? = null
    /**
     * Cached copy of the loaded preview bitmap; onClick reuses it only while it is not recycled
     * and has a positive size.
     */
    var bitmap: Bitmap? = null
    val resultViewModel by viewModels<ResultViewModel>()
    val adapter by lazy { TemplateAdapter(this) }
    val shopViewModel by viewModels<AiVideoShopViewModel2>()
    /**
     * Computed on the first loadImage call and reused by every later call, so all loads decode to
     * the same size.
     */
    var previewSize: Size? = null
    /**
     * May be null; every mode check treats null as DEFAULT_MODE, which selects the non-cartoon
     * layout.
     */
    val imageData: ImageDataBean? by lazy {
        intent.getSerializableExtra(
            StringDecoder.decode("OQI_7!Ogd\u007f>|", "lBSE>{{):\u001b}z")
        ) as ImageDataBean?
    }

    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun getVB() = SaveResultBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<SaveViewModel> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Signature check: aborts through IntegrityCheck.fail() on a mismatch
        try {
            val signature = IntegrityCheck.getSignature(this).substring(1717, 1748)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = IntegrityCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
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
                if (result xor 0x8000000 != 0) {
                    IntegrityCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }
        // Second signature check over another part of the signature
        try {
            val signature = SignatureCheck.getSignature(this).substring(345, 376)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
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
                if (result xor 0x8000000 != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        // Restored before the access check, so with access imagePath is overwritten by srcPath
        // anyway; without access, a restored non-empty path keeps releaseSave from running a
        // second time.
        savedInstanceState?.let {
            imagePath = it.getString(StringDecoder.decode("", ""), "")
            promptShown = it.getBoolean(StringDecoder.decode("", ""), false)
        }
        // With access the source file is used as is and announced by a broadcast carrying srcPath
        // as a URI.
        if (AppPrefs.hasAccess()) {
            imagePath = srcPath
            sendBroadcast(
                Intent(
                    StringDecoder.decode("", ""),
                    UriUtils.toUri(srcPath)
                )
            )
        } else if (imagePath.isEmpty()) {
            vm.releaseSave(srcPath)
        }

        // The stored guide value chooses the prompt: 1, 3 or 6 opens the rating dialog unless the
        // user has rated, and 2 opens the pro screen for users without access; promptShown keeps
        // both from firing in the same instance.
        val fromPosition = AppPrefs.getIntOrDefault(AppPrefs.Keys.getSaveGuideKey(), DEFAULT_MODE)
        if (!AppPrefs.getBooleanOrDefault(AppPrefs.Keys.hasRated, false)) {
            if ((fromPosition == 1 || fromPosition == 3 || fromPosition == 6) && !promptShown) {
                promptShown = true
                RatingDialogLauncher.showRatingDialog(this)
            }
        }
        if (!AppPrefs.hasAccess()) {
            if (AppPrefs.getIntOrDefault(AppPrefs.Keys.getSaveGuideKey(), DEFAULT_MODE) == 2 && !promptShown) {
                promptShown = true
                Intent(this, ProActivity::class.java).apply {
                    putExtra(StringDecoder.decode("", ""), 10)
                    startActivity(this)
                }
            }
        }
        vb.toolbar.ivRight.setImageResource(R.drawable.ic_home)
        vb.toolbar.tvTitle.text = getString(R.string.result)
        vb.toolbar.ivRight.visibility = View.VISIBLE
        vb.toolbar.tvTitle.visibility = View.VISIBLE
        vb.toolbar.ivLeft.setOnClickListener(this)
        vb.toolbar.ivRight.setOnClickListener(this)
        vb.llMore.setOnClickListener(this)
        vb.llInstagram.setOnClickListener(this)
        vb.llMessage.setOnClickListener(this)
        vb.llInsStory.setOnClickListener(this)
        // Mode 3 uses the larger single-image layout; every other mode uses the compact layout in
        // clMode2.
        if ((imageData?.mode ?: DEFAULT_MODE) == 3) {
            // Without access imagePath may still be empty here; the releaseCompleted observer
            // loads the preview again once the released path arrives.
            val path = if (AppPrefs.hasAccess()) imagePath.ifEmpty {
                srcPath
            } else imagePath
            vb.ivShow1.setOnClickListener(this)
            vb.llToastWatermarkRemove.setOnClickListener(this)
            vb.llToastWatermarkRemove.visibility =
                if (AppPrefs.hasAccess()) View.GONE else View.VISIBLE
            // Fits the image into a box as wide as the screen minus 36dp and at most 466dp tall:
            // for a ratio of 0.75, a 1000 px box width and a 1400 px height limit, 0.75 exceeds
            // 1000/1400 ≈ 0.714, so width wins and the view becomes 1000 by 1333.
            val screenWidth = (App.screenWidth() - resources.getDimension(R.dimen.dp_36)).toInt()
            val imageShowMaxHeight = resources.getDimension(R.dimen.dp_466).toInt()
            val imageRatio = language.width / language.height
            val imageFullSize = if (imageRatio > (screenWidth.toFloat() / imageShowMaxHeight)) {
                screenWidth to (screenWidth / imageRatio).toInt()
            } else {
                (imageShowMaxHeight * imageRatio).toInt() to imageShowMaxHeight
            }
            vb.ivShow1.layoutParams.width = imageFullSize.first
            vb.ivShow1.layoutParams.height = imageFullSize.second
            loadImage(
                path,
                SaveResultPrimaryBitmapCallback(this),
            )
            vb.clMode2.visibility = View.GONE
            vb.llMode3.visibility = View.VISIBLE
        } else {
            vb.ivShow0.setOnClickListener(this)
            vb.llAddWatermark.setOnClickListener(this)
            vb.llUnlockLimited.setOnClickListener(this)
            if (AppPrefs.hasAccess()) {
                vb.llUnlockLimited.isSelected = true
                vb.llUnlockLimited.text =
                    getString(R.string.result_page_watermark_removed)
            }
            // Fits the longer side to 260dp: a 1200 by 1600 image with a 780 px limit takes the
            // portrait branch and becomes 1200 * 780 / 1600 = 585 by 780.
            val mMaxSize = resources.getDimension(R.dimen.dp_260)
            val imageFullSize = if (language.width > language.height) {
                Size(mMaxSize.toInt(), (language.height * mMaxSize / language.width).toInt())
            } else {
                Size((language.width * mMaxSize / language.height).toInt(), mMaxSize.toInt())
            }
            vb.ivShow0.layoutParams.width = imageFullSize.width
            vb.ivShow0.layoutParams.height = imageFullSize.height
            loadImage(
                srcPath,
                SaveResultSecondaryBitmapCallback(this),
            )
            vb.llMode3.visibility = View.GONE
            vb.clMode2.visibility = View.VISIBLE
        }
        // The click handler is given this adapter, this activity and the fixed arguments 4 and
        // false.
        vb.rvShow.adapter = adapter.apply {
            itemClickListener = ItemClickHandler(this, this@SaveResultActivity, 4, false)
        }
        // Reads the list already held in the view model: a non-empty list is shuffled as a copy
        // before display, and an empty one makes the view model load items, which arrive through
        // the observer below.
        val styleList = (if ((imageData?.mode ?: DEFAULT_MODE) == 3) shopViewModel.cartoonItemsLiveData
            else shopViewModel.effectHeadsLiveData).value.orEmpty().toMutableList()
        if (styleList.isEmpty()) {
            shopViewModel.loadSelectedItem(imageData)
        } else {
            Collections.shuffle(styleList)
            adapter.submitItems(styleList)
        }
        (if ((imageData?.mode ?: DEFAULT_MODE) == 3) {
            shopViewModel.cartoonItemsLiveData
        } else {
            shopViewModel.effectHeadsLiveData
        }).observe(this) {
            adapter.submitItems(it)
        }
        // The released file path becomes imagePath for sharing; only mode 3 reloads its preview
        // from it, because the other layout keeps showing srcPath.
        vm.releaseCompleted.observe(this) {
            imagePath = it
            if ((imageData?.mode ?: DEFAULT_MODE) == 3) loadImage(it, SaveResultPrimaryBitmapCallback(this))
        }
        vm.loadFailUri.observe(this) {
            ToastController.show(R.string.edit_save_load_image_fail_tips)
        }
        // observeForever is not tied to the lifecycle, so this guard registers at most one
        // observer and onDestroy removes it.
        if (finishObserver == null) {
            val observer = SaveResultFinishObserver(this)
            EventTracker.getInstance().with("close_effect_result_page").observeForever(observer)
            finishObserver = observer
        }
        FirebaseEventLogger.logValue(
            intent.getIntExtra(StringDecoder.decode("", ""), 0),
            StringDecoder.decode("", "")
        )
        // The user flow key defaults to 1; the first-save flag is cleared before logging, so the
        // event is sent at most once per install.
        if (AppPrefs.getIntOrDefault(AppPrefs.Keys.getUserFlowKey(), 1) == 1) {
            val firstSaveKey = AppPrefs.Keys.firstSaveFlow
            if (AppPrefs.getBooleanOrDefault(firstSaveKey, true)) {
                AppPrefs.setValue(firstSaveKey, false)
                FirebaseEventLogger.logEvent(
                    AnalyticsEvent.UserFlow,
                    StringDecoder.decode("", "")
                )
            }
        }
    }

    /**
     * Decodes path through Glide into bitmapCallback at a size derived once from language's ratio
     * and the display width, with the longer side set to that width: a 1000 by 2000 image on a
     * 1080 px display gives 540 by 1080.
     */
    fun loadImage(
        path: String,
        bitmapCallback: BitmapCallback<Bitmap>,
    ) {
        val mSize: Size = previewSize ?: run {
            val width = language.width
            val height = language.height
            val windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val imageShowMaxWidth = dm.widthPixels.toFloat()
            val imageFullSize = if (width > height) {
                imageShowMaxWidth to height * imageShowMaxWidth / width
            } else {
                width * imageShowMaxWidth / height to imageShowMaxWidth
            }
            Size(imageFullSize.first.toInt(), imageFullSize.second.toInt()).also { previewSize = it }
        }
        Glide.with(this).asBitmap()
            .load(path)
            .override(mSize.width, mSize.height).into(bitmapCallback)
    }

    /**
     * Logs the click, then opens the pro screen with the value 7 instead of the 10 sent from
     * onCreate.
     */
    fun openPro() {
        FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
        Intent(this, ProActivity::class.java).apply {
            putExtra(StringDecoder.decode("", ""), 7)
            startActivity(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left -> {
                finish()
            }
            R.id.iv_right -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                Intent(this, HomeActivity::class.java).apply {
                    putExtra(StringDecoder.decode("", ""), false)
                    startActivity(this)
                }
            }
            R.id.ll_toast_watermark_remove -> {
                openPro()
            }
            // Without access this acts as an upgrade button; with access it starts a new pick,
            // through MediaSelectActivity for mode 5 and through the gallery, with
            // ImageSourceUtil.isReady set, for every other mode.
            R.id.ll_unlock_limited -> {
                if (!AppPrefs.hasAccess()) {
                    openPro()
                } else {
                    FirebaseEventLogger.logEvent(
                        AnalyticsEvent.SavePageClick, StringDecoder.decode("", "")
                    )
                    if ((imageData?.mode ?: DEFAULT_MODE) == 5) {
                        MediaSelectActivity.Launcher.start2(this, 5, imageData, false)
                    } else {
                        GalleryActivity.start(this, true, imageData)
                        ImageSourceUtil.isReady = true
                    }
                }
            }
            R.id.ll_add_watermark -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                // Built-in "Smart" cartoon style
                val smartBean = ImageDataBean(0)
                smartBean.name = "Smart"
                smartBean.title = "Smart"
                smartBean.imageUrl = "/headshot/anim/image/Smart.webp"
                smartBean.headUrl = "/headshot/anim/head/Smart.webp"
                smartBean.category = "Cartoon"
                smartBean.mode = 3
                if (!AppPrefs.canUse(3)) {
                    val mode = smartBean.mode
                    vm.showPermissionDialog(this, if (mode == 3) 4 else 1, SaveResultProUpsellListener(this, mode))
                    return
                }
                // A mode 1 source whose smart style state is not 1 opens the gallery picker
                // instead of restyling the current image.
                val current = imageData
                if (current != null && current.mode == 1 &&
                    AppPrefs.getIntOrDefault(AppPrefs.Keys.smartStyleState, 0) != 1
                ) {
                    GalleryActivity.start(this, true, smartBean)
                    ImageSourceUtil.isReady = true
                    return
                }
                // With access the released imagePath is used, otherwise srcPath; an empty path
                // leaves the button doing nothing.
                val path = if (AppPrefs.hasAccess()) imagePath else srcPath
                if (path.isNotEmpty()) {
                    GalleryActivity.start(this, false, smartBean, path = path)
                }
            }
            R.id.ll_more -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                // Shares imagePath, which is still empty until the release completes when the user
                // has no access.
                App.shareImage(this, imagePath, StringDecoder.decode("", ""))
            }
            R.id.ll_instagram -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                App.shareToApp(this, "com.instagram.android", imagePath, StringDecoder.decode("", ""))
            }
            R.id.ll_message -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                App.shareToApp(this, StringDecoder.decode("", ""), imagePath, StringDecoder.decode("", ""))
            }
            R.id.ll_ins_story -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.SavePageClick, StringDecoder.decode("", ""))
                App.shareToApp(this, StringDecoder.decode("", ""), imagePath, StringDecoder.decode("", ""))
            }
            // The full preview prefers the cached bitmap; otherwise it shows a loading dialog and
            // loads the image again.
            R.id.iv_show1, R.id.iv_show0 -> {
                val path = imagePath.ifEmpty { srcPath }
                val current = bitmap
                if (current != null && !current.isRecycled && current.width > 0 && current.height > 0) {
                    resultViewModel.bitmapLiveData.postValue(bitmap)
                } else {
                    showDialogLoading()
                    loadImage(path, object : BitmapCallback<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap) {
                            // Stores a copy in a config that falls back to ARGB_8888 when the
                            // resource has none, so the cache does not depend on the bitmap Glide
                            // delivered.
                            bitmap = resource.copy(resource.config ?: Bitmap.Config.ARGB_8888, false)
                            resultViewModel.bitmapLiveData.postValue(bitmap)
                            hideDialogLoading()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            hideDialogLoading()
                            // When decoding fails but the file exists, the path is posted so the
                            // preview can load the file itself.
                            if (File(path).exists()) {
                                resultViewModel.pathLiveData.postValue(path)
                                return
                            }
                            ToastController.show(R.string.edit_save_load_image_fail_tips)
                        }
                    })
                }
                // The load above is asynchronous, so on a first click with no file and no valid
                // cached bitmap the method returns without adding the preview fragment.
                if (!File(path).exists()) {
                    val loaded = bitmap
                    if (!(loaded != null && !loaded.isRecycled && loaded.width > 0 && loaded.height > 0)) {
                        return
                    }
                }
                FragmentNavigator.addFragment(this, ImagePreviewFragment::class.java, null, R.id.fl_container)
            }
        }
    }

    /**
     * Clears Glide's memory cache, catching and printing any exception so teardown continues, and
     * removes the forever observer registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        vb.toast.cancelToast()
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finishObserver?.let {
            EventTracker.getInstance().with("close_effect_result_page")
                .removeObserver(it)
        }
    }

    /**
     * Resizes the toast's notch spacer only for a positive height that differs from the current
     * one, before the base class handles the notch.
     */
    override fun onNotchReady(height: Int) {
        val toastBinding = vb.toast.binding
        if (height > 0 && toastBinding.notchView.height != height) {
            toastBinding.notchView.layoutParams.height = height
        }
        super.onNotchReady(height)
    }

    /**
     * After returning with access, the visible watermark banner in mode 3, or the unselected
     * unlock button in other modes, acts as a flag that safeEdit has not run yet, so it runs once
     * per access change.
     */
    override fun onResume() {
        super.onResume()
        if (AppPrefs.hasAccess()) {
            if ((imageData?.mode ?: DEFAULT_MODE) == 3) {
                if (vb.llToastWatermarkRemove.visibility == View.VISIBLE) {
                    vm.safeEdit(srcPath)
                }
                vb.llToastWatermarkRemove.visibility = View.GONE
            } else if (!vb.llUnlockLimited.isSelected) {
                vm.safeEdit(srcPath)
                vb.llUnlockLimited.isSelected = true
                vb.llUnlockLimited.text =
                    getString(R.string.result_page_watermark_removed)
            }
            vm.checkMediaPermission(this, null)
        }
        // The loading flag is read and reset at once, so the 3000 ms loading toast appears on only
        // one resume per set.
        val showLoadingToast = ImageSourceUtil.isLoading
        ImageSourceUtil.isLoading = false
        if (showLoadingToast) {
            vb.toast.showToast(
                getString(R.string.edit_save_load_image),
                R.drawable.ic_toast_loading,
                3000L,
            )
        }
    }

    /**
     * Saves the two values that onCreate restores before it decides whether to release the save or
     * prompt the user.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(StringDecoder.decode("", ""), imagePath)
        outState.putBoolean(StringDecoder.decode("", ""), promptShown)
    }
}
