/*
 * Shows the outcome of an image generation: the selected result URL is drawn over the original
 * photo, and the user can hold a compare control to see the original. The user can also switch
 * results from a thumbnail strip, save, enhance, regenerate or leave. Launch parameters come from
 * intent extras read lazily on first use. onCreate wires click listeners, adapters and LiveData
 * observers from ResultViewModel and SaveViewModel, and subscribes to an event-bus channel that
 * onDestroy unsubscribes. The companion field feature records which dialog mode showMode last set,
 * and the tv_save branch of onClick reads it to choose between regenerating and opening
 * ProActivity.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.data.AppPaths

import app.ui.BaseBindingActivity

import bus.EventBus

import app.preview.ui.ItemViewCallback as OnRetainClickListener

import com.bumptech.glide.Glide

import app.callbacks2.MessageFinishObserver as ClosePageObserver
import app.callbacks2.GenerateResultTouchListener as CompareTouchListener
import components.HairstyleItemDecoration
import components.HairstyleListHandler
import components.ResultEventHandler
import components.ResultListHandler
import app.callbacks2.ActivityActionHandler as SavedImageHandler
import app.callbacks2.TabStyleListener as TabSelectListener
import app.callbacks2.HeadshotItemBinder
import app.callbacks2.ImageCardAdapter
import app.callbacks2.ResultSizeProvider
import app.adapter.FragmentTabAdapter
import android.util.Size
import android.app.Dialog
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import app.callbacks2.GenerateResultCallback as UnlockCallback
import callbacks.EnhanceModeProvider

import app.data.AppPrefs
import data.SessionState

import app.ui.binding.ActivityGenerateResultBinding

import jobs.ShowSecondGuide

import listeners.ThumbnailClickListener

import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import data.bean.LanguageBean

import app.core.ActivityStack

import statusbar.StatusBarHelper

import tasks.ShowFirstGuide

import app.tasks.FirebaseEventLogger
import app.tasks.ItemClickHandler
import app.tasks.StringDecoder

import app.viewmodel.ResultViewModel
import app.viewmodel.SaveViewModel

/**
 * Acts as its own View.OnClickListener for the title bar and dialog buttons, and as the
 * OnRetainClickListener whose onViewBound receives button clicks from retainView.
 */
class GenerateResultActivity : BaseBindingActivity<ActivityGenerateResultBinding, ResultViewModel>(),
    View.OnClickListener, OnRetainClickListener {

    /**
     * Observer registered with observeForever on the close_effect_result_page bus channel; the
     * null check in onCreate keeps it to one registration, and onDestroy removes it.
     */
    var closeListener: ClosePageObserver? = null
    var loadingDialog: Dialog? = null
    /**
     * Restored from saved state in onCreate; when true, onBackPressed goes straight to
     * HomeActivity instead of showing the leave dialog.
     */
    var fromHome = false
    /**
     * When true at a finger lift, dispatchTouchEvent swaps back from the original image to the
     * result and consumes that event.
     */
    var touchActive = false
    var saveStarted = false

    /**
     * Launch mode read from an int extra, 0 when absent; a value of 1 shows the HD title in
     * onCreate.
     */
    @get:JvmName("startModeValue") val startMode by lazy { intent.getIntExtra(StringDecoder.decode("", ""), 0) }
    val imagePath by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: "" }
    val requestId by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: "" }
    /**
     * Falls back to LanguageBean.DEFAULT when the extra is missing or not a LanguageBean; its
     * width and height size retainView.
     */
    val aspectSpec by lazy { intent.getSerializableExtra(StringDecoder.decode("", "")) as? LanguageBean ?: LanguageBean.DEFAULT }
    @get:JvmName("imageDataValue") val imageData by lazy { intent.getSerializableExtra(StringDecoder.decode("", "")) as? ImageDataBean }
    /**
     * Relative image paths, each appended to AppPaths.getImageBaseUrl() before loading; more than
     * one entry turns on the thumbnail strip and the enhance button.
     */
    @get:JvmName("urlsValue") val urls by lazy { intent.getStringArrayExtra(StringDecoder.decode("", ""))?.toList() ?: emptyList() }
    /**
     * updateLabels tests this text with contains for the selected index written as a decimal, so a
     * selected position of 2 checks whether it contains "2".
     */
    val enhancedIndexes by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: "" }
    val entrySource by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: "" }
    /**
     * Display size for both ivResult and ivOriginal and the Glide override for the full image; the
     * cast requires ResultSizeProvider.invoke to return a Size.
     */
    val previewSize by lazy { ResultSizeProvider(0, this).invoke() as Size }
    /**
     * Pixel size used as the square override of the Glide thumbnail request and passed to
     * HeadshotItemBinder.
     */
    val thumbnailSize by lazy { resources.getDimensionPixelSize(R.dimen.dp287) }
    @get:JvmName("effectIndexValue") val effectIndex by lazy { intent.getIntExtra(StringDecoder.decode("", ""), 0) }
    /**
     * Checked against 1 in onCreate and startGeneration: with 1, type 1 data gets its stored
     * enhance option; otherwise regenerating type 1 data reopens the gallery.
     */
    val enhanceMode by lazy(EnhanceModeProvider(1))
    val pagerAdapter by lazy { FragmentTabAdapter(supportFragmentManager, lifecycle) }
    val pendingItems = ArrayList<Any>()
    /**
     * Its selectedPosition is the index into urls used by getSelectedUrl, updateLabels and the
     * enhance launch; the starting selection comes from an int extra.
     */
    val thumbnailAdapter by lazy { HeadshotItemBinder(this, intent.getIntExtra(StringDecoder.decode("", ""), 0), thumbnailSize) }
    val hairstyleAdapter by lazy { ImageCardAdapter(this) }
    /**
     * Performs image saves; its savedPath LiveData is handled by SavedImageHandler once a save
     * finishes.
     */
    val saveViewModel by viewModels<SaveViewModel>()

    /**
     * The base activity uses this lazy to supply vm.
     */
    override fun getVM(): Lazy<ResultViewModel> {
        return viewModels<ResultViewModel>()
    }

    override fun getVB(): ActivityGenerateResultBinding {
        return ActivityGenerateResultBinding.inflate(layoutInflater)
    }

    /**
     * Sets up the screen in order: secure flag, restored state, guides, title bar, listeners,
     * image sizes, first image load, adapters, observers, bus subscription and analytics.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.apply(this)
        StatusBarHelper.apply(this)
        // Without access, FLAG_SECURE blocks screenshots and recent-apps previews; onResume clears
        // it once hasAccess turns true.
        if (!AppPrefs.hasAccess()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        if (savedInstanceState != null) {
            fromHome = savedInstanceState.getBoolean(StringDecoder.decode("", ""))
        }
        // Passing true makes updatePanels post any guide to ivGuideAnchor so it runs after the
        // first layout pass.
        updatePanels(true)
        val isEnhance = getStartMode() == 1
        vb.titleBar.tvTitle.text = if (isEnhance) getString(R.string.gen_result_hd) else ""
        vb.titleBar.titleLeft.setImageResource(R.drawable.vec_wr_back)
        vb.titleBar.ivSave.isVisible = true
        vb.titleBar.tvTitle.isVisible = isEnhance
        vb.titleBar.titleLeft.setOnClickListener(this)
        vb.titleBar.ivSave.setOnClickListener(this)
        vb.ivEnhance.isVisible = hasMultiple()
        vb.flBlackTip.setOnClickListener(this)
        vb.ivReset.setOnClickListener(this)
        vb.ivEnhance.setOnClickListener(this)
        vb.clClose.setOnClickListener(this)
        vb.tvSave.setOnClickListener(this)
        vb.tvShare.setOnClickListener(this)
        vb.ivHome.setOnClickListener(this)
        vb.ivEdit.setOnClickListener(this)

        vb.retainView.setOnRetainClickListener(this)

        // retainView is sized with the aspect width and height from aspectSpec.
        vb.retainView.setParameter(getLanguage().width, getLanguage().height)

        val width = previewSize.width
        val height = previewSize.height

        // Both image views get the same size so the original lines up exactly under the result
        // while comparing.
        vb.ivResult.layoutParams.width = width
        vb.ivResult.layoutParams.height = height
        vb.ivOriginal.layoutParams.width = width
        vb.ivOriginal.layoutParams.height = height

        // Underlines the whole tip text by spanning from 0 to its length.
        vb.tvTip.text = SpannableString(vb.tvTip.text).also {
            it.setSpan(UnderlineSpan(), 0, vb.tvTip.text.length, 0)
        }

        // The original photo is loaded at preview size into ivOriginal, which stays hidden until
        // the compare control is held.
        Glide.with(this)
            .load(imagePath)
            .override(width, height)
            .into(vb.ivOriginal)

        vb.ivCompare.setOnTouchListener(CompareTouchListener(this))

        // Keeps two pages on each side of the current page alive in the pager.
        vb.viewPager.offscreenPageLimit = 2
        vb.viewPager.adapter = pagerAdapter

        // Loads the currently selected result into ivResult; with several URLs this creates
        // thumbnailAdapter early to read its selected position.
        shareResult()

        // The thumbnail strip appears only with two or more URLs; ThumbnailClickListener handles
        // selection changes.
        if (!hasMultiple()) {
            vb.flThumbnails.isVisible = false
        } else {
            thumbnailAdapter.replaceItems(getUrls())
            vb.flThumbnails.isVisible = true
            vb.rvThumbnails.adapter = thumbnailAdapter.also {
                it.itemClickListener = ThumbnailClickListener(it, this)
            }
        }

        vb.tabLayout.addOnTabSelectedListener(TabSelectListener(this))

        // Type 2 is the type getResultClickEvent reports as hairstyle; only that type gets the
        // hairstyle list, its decoration and vm.loadHairstyles.
        if (getImageData()?.type == 2) {

            vb.rvHairstyle.addItemDecoration(HairstyleItemDecoration(this))

            vb.rvHairstyle.adapter = hairstyleAdapter.also {
                it.itemClickListener = ItemClickHandler(it, this, 3, false)
            }

            vm.loadHairstyles(getImageData())
        }

        // For type 1 with enhanceMode 1, the stored option replaces enhanceOption; when nothing is
        // stored, -1 is passed to SessionState.toEnhanceOption.
        if (getImageData()?.type == 1 && enhanceMode == 1) {
            getImageData()?.enhanceOption =
                SessionState.toEnhanceOption(AppPrefs.getInt(enhanceOptionKey, -1))
        }

        // Hands the data to the view model, then sets the HD title and enhance icon for the
        // starting selection.
        vm.setImageData(getImageData())
        updateLabels()
        vm.resultEvent.observe(this, Observer(ResultEventHandler(0, this)))

        // The hairstyle observer is added only for type 2; the next statement observes
        // styleResults for type 3 and results for every other type.
        if (getImageData()?.type == 2) {
            vm.hairstyles.observe(this, Observer(HairstyleListHandler(0, this)))
        }

        (if (getImageData()?.type == 3) vm.styleResults else vm.results)
            .observe(this, Observer(ResultListHandler(0, this)))

        // Reacts when SaveViewModel publishes a saved path after saveCurrentImage.
        saveViewModel.savedPath.observe(this, Observer(SavedImageHandler(this, 1)))

        // Double-checked locking creates the bus singleton on first use; observeForever is not
        // tied to the lifecycle, so the removal in onDestroy is required to avoid leaking the
        // activity.
        if (closeListener == null) {
            val listener = ClosePageObserver(this)
            if (EventBus.instance == null) {
                synchronized(EventBus::class.java) {
                    if (EventBus.instance == null) {
                        EventBus.instance = EventBus()
                    }
                }
            }
            EventBus.instance!!.with("close_effect_result_page").observeForever(listener)
            closeListener = listener
        }

        // Closes the loading screen that leads into this page, if it is still on the stack.
        ActivityStack.finishActivity(GenerateLoadingActivity::class.java)

        FirebaseEventLogger.logMode(getStartMode(), StringDecoder.decode("", ""))

        // The user-flow value defaults to 1; the first-result event is logged once because the
        // flag flips to false before logging.
        if (AppPrefs.getInt(AppPrefs.Keys.getUserFlowKey(), 1) == 1) {
            val key = firstResultKey
            if (AppPrefs.getBoolean(key, true)) {
                AppPrefs.putValue(key, false)
                FirebaseEventLogger.log(AnalyticsEvent.UserFlow, StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * After access is granted, thumbnails are redrawn, user info is refreshed and FLAG_SECURE is
     * lifted; without access nothing changes here.
     */
    override fun onResume() {
        super.onResume()
        if (AppPrefs.hasAccess()) {
            if (hasMultiple()) {
                thumbnailAdapter.notifyDataSetChanged()
            }
            vm.refreshUserInfo(this, null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Saves fromHome so back navigation behaves the same after the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(StringDecoder.decode("", ""), fromHome)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left -> {
                onBackPressed()
            }
            R.id.iv_edit -> {
                updatePanels(false)
            }
            R.id.cl_close -> {
                vb.clClose.isVisible = false
            }
            // The slide panel toggles between offset 0 and its own width; while it is animating it
            // matches neither value, so taps in that time are ignored.
            R.id.fl_black_tip -> {
                val startX = vb.clSlide.width.toFloat()
                if (vb.clSlide.translationX == 0f) {
                    animateSlide(0f, startX)
                } else if (vb.clSlide.translationX == startX) {
                    animateSlide(startX, 0f)
                }
            }
            // Launches enhancement in mode 1 for the selected result index, or index 0 with a
            // single URL, passing the already-enhanced indexes along.
            R.id.iv_enhance -> {
                FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                FirebaseEventLogger.log(AnalyticsEvent.EnhanceProcess, StringDecoder.decode("", ""))
                GenerateLoadingActivity.LoadingLauncher.start(
                    this,
                    imagePath,
                    1,
                    requestId,
                    getUrls(),
                    if (hasMultiple()) thumbnailAdapter.selectedPosition else 0,
                    getLanguage(),
                    getImageData(),
                    enhancedIndexes
                )
            }
            // Reopens the gallery with the current data and sets SessionState.reselected.
            R.id.iv_reset -> {
                FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                GalleryActivity.start(this, true, getImageData())
                SessionState.reselected = true
            }
            R.id.iv_save -> {
                FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                // In plain mode the image is saved at once, with no prompt.
                if (isPlainMode()) {
                    saveCurrentImage()
                    return
                }
                // Type 0 data is checked against its own shown flag, and showMode routes it to
                // retainView rather than the dialog; a second tap after the prompt goes on to
                // save.
                val usePro = getImageData()?.type == 0
                // The first save of each kind shows the unlock dialog once
                if (!AppPrefs.hasAccess() && !usePro) {
                    val key = AppPrefs.Keys.savePromptShown
                    if (!AppPrefs.getBoolean(key, false)) {
                        AppPrefs.putValue(key, true)
                        showMode(1)
                        return
                    }
                }
                if (!AppPrefs.hasAccess() && usePro) {
                    val key = headshotSaveTipShownKey
                    if (!AppPrefs.getBoolean(key, false)) {
                        AppPrefs.putValue(key, true)
                        showMode(1)
                        return
                    }
                }
                saveCurrentImage()
            }
            // Hides the dialog and goes through the same saveCurrentImage path as the save button.
            R.id.tv_share -> {
                vb.clClose.isVisible = false
                FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                saveCurrentImage()
            }
            // The meaning depends on the mode showMode last set: 0 regenerates with the current
            // data, 1 opens ProActivity with value 6; -1 does nothing.
            R.id.tv_save -> {
                vb.clClose.isVisible = false
                when (feature) {
                    0 -> {
                        val data = getImageData()
                        if (data != null) {
                            FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                            startGeneration(data)
                        }
                    }
                    1 -> {
                        openPro(6)
                    }
                }
            }
            R.id.iv_home -> {
                goHome()
            }
        }
    }

    /**
     * With several results the thumbnail strip moves by the negated values, so start 0 and end 300
     * move clSlide from 0 to 300 and flThumbnails from 0 to -300, both over 200 ms.
     */
    fun animateSlide(start: Float, end: Float) {
        val animation: Animator
        if (!hasMultiple()) {
            animation = ObjectAnimator.ofFloat(vb.clSlide, StringDecoder.decode("", ""), start, end).setDuration(200)
        } else {
            animation = AnimatorSet().also {
                it.duration = 200
                it.playTogether(
                    ObjectAnimator.ofFloat(vb.flThumbnails, StringDecoder.decode("", ""), -start, -end),
                    ObjectAnimator.ofFloat(vb.clSlide, StringDecoder.decode("", ""), start, end)
                )
            }
        }
        if (!animation.isRunning) {
            animation.start()
        }
    }

    /**
     * Handles retainView buttons; size 1 chooses ProActivity value 14 or a direct save, while any
     * other size chooses value 13 or a regeneration.
     */
    override fun onViewBound(size: Int, v: View) {
        when (v.id) {
            R.id.fl_home -> {
                goHome()
            }
            R.id.fl_re -> {
                if (size == 1) {
                    FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                    openPro(14)
                } else {
                    FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                    openPro(13)
                }
            }
            R.id.fl_save -> {
                if (size == 1) {
                    FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                    saveCurrentImage()
                } else {
                    FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                    val data = getImageData()
                    if (data != null) {
                        FirebaseEventLogger.log(getResultClickEvent(), StringDecoder.decode("", ""))
                        startGeneration(data)
                    }
                }
            }
        }
    }

    /**
     * Chooses the analytics event by data type 2, 1 or 3; null data and type 0 both fall through
     * to ResultPageClick.
     */
    fun getResultClickEvent(): AnalyticsEvent {
        if (getImageData()?.type == 2) {
            return AnalyticsEvent.HairstyleResultPageClick
        } else if (getImageData()?.type == 1) {
            return AnalyticsEvent.EnhancerResultPageClick
        } else if (getImageData()?.type == 3) {
            return AnalyticsEvent.StyleResultPageClick
        }
        return AnalyticsEvent.ResultPageClick
    }

    /**
     * The compare release is caught at activity level, so lifting the finger anywhere restores the
     * result view even if it moved off ivCompare; other lift events only reset the flag and
     * dispatch normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_UP && touchActive) {
            FirebaseEventLogger.log(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
            touchActive = false
            vb.ivResult.isVisible = true
            vb.ivOriginal.visibility = View.INVISIBLE
            return true
        }
        if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            touchActive = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Sequences the one-time guides: for type 1 or plain mode it only sets bit value 2 in the
     * guide flags (1 becomes 3). Otherwise the first call shows the first guide, the next the
     * second guide, and later calls hide ivEdit.
     */
    fun updatePanels(figure: Boolean) {
        if (getImageData()?.type == 1 || isPlainMode()) {
            if ((AppPrefs.getInt(guideFlagsKey, 0) and 2) == 0) {
                AppPrefs.putValue(guideFlagsKey, AppPrefs.getInt(guideFlagsKey, 0) or 2)
            }
            return
        }
        if (!AppPrefs.getBoolean(AppPrefs.Keys.addSummer, false)) {
            // Changes a GONE ivEdit to INVISIBLE so it keeps its layout space while the guide is
            // shown.
            if (vb.ivEdit.visibility == View.GONE) {
                vb.ivEdit.visibility = View.INVISIBLE
            }
            val task = ShowFirstGuide(2, this)
            // From onCreate the guide is posted to run after layout; from the iv_edit click it
            // runs immediately.
            if (figure) {
                vb.ivGuideAnchor.post(task)
            } else {
                task.run()
            }
            AppPrefs.putValue(AppPrefs.Keys.addSummer, true)
            return
        }
        if (!AppPrefs.getBoolean(AppPrefs.Keys.secondGuideShown, false)) {
            if (vb.ivEdit.visibility == View.GONE) {
                vb.ivEdit.visibility = View.INVISIBLE
            }
            val task = ShowSecondGuide(2, this)
            if (figure) {
                vb.ivGuideAnchor.post(task)
            } else {
                task.run()
            }
            AppPrefs.putValue(AppPrefs.Keys.secondGuideShown, true)
            return
        }
        vb.ivEdit.isVisible = false
    }

    /**
     * Does nothing when urls is empty; otherwise it shows a square thumbnail of the same URL
     * first, then the full image at preview size in ivResult.
     */
    fun shareResult() {
        val url = getSelectedUrl() ?: return
        val fullUrl = AppPaths.getImageBaseUrl() + url
        val request = Glide.with(this).load(fullUrl)
        val thumbnail = Glide.with(this).load(fullUrl)
        val size = thumbnailSize
        request.thumbnail(thumbnail.override(size, size))
            .override(previewSize.width, previewSize.height)
            .into(vb.ivResult)
    }

    /**
     * Opens ProActivity with the given int as its only extra.
     */
    fun openPro(value: Int) {
        val intent = Intent(this, ProActivity::class.java)
        intent.putExtra(StringDecoder.decode("", ""), value)
        startActivity(intent)
    }

    /**
     * Clears Glide's memory cache, printing any exception instead of rethrowing, then removes the
     * bus observer, creating the bus if needed so the removal has a target.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val listener = closeListener
        if (listener != null) {
            if (EventBus.instance == null) {
                synchronized(EventBus::class.java) {
                    if (EventBus.instance == null) {
                        EventBus.instance = EventBus()
                    }
                }
            }
            EventBus.instance!!.with("close_effect_result_page").removeObserver(listener)
        }
    }

    /**
     * Back closes things in order: the dialog, then retainView, then ivEdit; after that it shows
     * the leave dialog, returns to the gallery in plain mode, or goes home when fromHome is set.
     */
    override fun onBackPressed() {
        if (vb.clClose.isVisible) {
            vb.clClose.isVisible = false
        } else if (vb.retainView.isVisible) {
            vb.retainView.isVisible = false
        } else if (vb.ivEdit.isVisible) {
            vb.ivEdit.isVisible = false
        } else if (!fromHome) {
            if (isPlainMode()) {
                GalleryActivity.start(this, true, getImageData(), finish = true)
                finish()
            } else {
                showMode(0)
            }
        } else {
            goHome()
        }
    }

    /**
     * Starts HomeActivity with a false boolean extra and finishes this page.
     */
    fun goHome() {
        startActivity(Intent(this, HomeActivity::class.java).apply {
            putExtra(StringDecoder.decode("", ""), false)
        })
        finish()
    }

    /**
     * Returns silently when there is no URL; otherwise it shows a cancelable loading dialog, and
     * SavedImageHandler reacts when savedPath changes.
     */
    fun saveCurrentImage() {
        val url = getSelectedUrl() ?: return
        val fullUrl = AppPaths.getImageBaseUrl() + url
        showDialogLoading(cancelable = true)
        saveViewModel.saveImage(this, fullUrl)
    }

    /**
     * Shows the HD title when the selected index counts as enhanced; the enhance icon switches and
     * is disabled only while that button is visible.
     */
    fun updateLabels() {
        val hd = enhancedIndexes.contains((if (hasMultiple()) thumbnailAdapter.selectedPosition else 0).toString())
        vb.titleBar.tvTitle.isVisible = hd
        if (vb.ivEnhance.isVisible) {
            vb.ivEnhance.setImageResource(if (hd) R.drawable.gen_result_enhanced else R.drawable.gen_result_enhance)
            vb.ivEnhance.isEnabled = !hd
        }
    }

    /**
     * Stores the mode in the companion before anything else so the tv_save handler can read it;
     * free users with type 0 data get retainView instead of this dialog.
     */
    fun showMode(feature: Int) {
        GenerateResultActivity.feature = feature
        // Free headshot results use the retain view instead of the dialog
        if (!AppPrefs.hasAccess() && getImageData()?.type == 0) {
            vb.retainView.showChangeMode(feature, getStartMode(), getUrls())
            return
        }
        vb.ivProBadge.isVisible = feature == 1
        vb.tvShare.isVisible = feature == 1
        vb.ivHome.isVisible = feature == 0
        val lp = vb.tvDialogMessage.layoutParams as ConstraintLayout.LayoutParams
        when (feature) {
            0 -> {
                FirebaseEventLogger.logMode(getStartMode(), StringDecoder.decode("", ""))
                // The leave dialog uses equal margins on all sides; the save dialog uses a
                // separate top margin.
                val padding = resources.getDimension(R.dimen.language_last_margin).toInt()
                lp.setMargins(padding, padding, padding, padding)
                vb.tvDialogMessage.text = getString(R.string.gen_result_leave_tip)
                vb.tvSave.text = getString(R.string.gen_result_regenerate)
                vb.ivDialogIcon.setImageResource(R.drawable.gen_result_leave_icon)
            }
            1 -> {
                FirebaseEventLogger.logMode(getStartMode(), StringDecoder.decode("", ""))
                lp.setMargins(
                    resources.getDimension(R.dimen.language_last_margin).toInt(),
                    resources.getDimension(R.dimen.gen_result_dialog_top).toInt(),
                    resources.getDimension(R.dimen.language_last_margin).toInt(),
                    resources.getDimension(R.dimen.language_last_margin).toInt()
                )
                vb.tvDialogMessage.text = getString(R.string.gen_result_save_tip)
                vb.tvSave.text = getString(R.string.gen_result_go_pro) + "!"
                vb.ivDialogIcon.setImageResource(R.drawable.gen_result_pro_icon)
            }
        }
        vb.tvDialogMessage.layoutParams = lp
        vb.clClose.isVisible = true
    }

    override fun onNotchReady(top: Int) {
        super.onNotchReady(top)
    }

    /**
     * Returns null for an empty list; with several URLs it relies on
     * thumbnailAdapter.selectedPosition lying within urls.
     */
    fun getSelectedUrl(): String? {
        return if (getUrls().isNotEmpty()) {
            getUrls()[if (hasMultiple()) thumbnailAdapter.selectedPosition else 0]
        } else {
            null
        }
    }

    fun getEffectIndex() = effectIndex

    fun getStartMode() = startMode

    fun getUrls(): List<String> = urls

    fun getLanguage() = aspectSpec

    fun getDisplayInfo() = aspectSpec

    fun getImageData(): ImageDataBean? {
        return imageData
    }

    fun hasMultiple() = getUrls().size > 1

    /**
     * Compares entrySource with a fixed decoded value; true skips save prompts and guides and
     * changes back navigation.
     */
    fun isPlainMode() = entrySource == StringDecoder.decode("", "")

    /**
     * Runs only when AppPrefs.isAvailable allows the target type; otherwise it requests an unlock,
     * using 4 and 12 for type 3 and 1 and 8 for all other types.
     */
    fun startGeneration(data: ImageDataBean) {
        if (AppPrefs.isAvailable(data.type)) {
            FirebaseEventLogger.log(AnalyticsEvent.GenerateProcess, StringDecoder.decode("", ""))
            if (getImageData()?.type == 1 && enhanceMode != 1) {
                GalleryActivity.start(this, true, data)
                SessionState.reselected = true
            } else {
                var path: String? = null
                // Chooses the input path: leaving hairstyle results for another type uses the
                // selected result URL, other non-hairstyle targets reuse the current input path,
                // and a hairstyle target gets none, so the URL list is null.
                if (getImageData()?.type == 2 && data.type != 2) {
                    path = getSelectedUrl()
                } else if (data.type != 2) {
                    path = getImageData()?.inputPath
                }
                data.inputPath = path.orEmpty()
                GenerateLoadingActivity.LoadingLauncher.start(
                    this,
                    imagePath,
                    data.type,
                    requestId,
                    if (path.isNullOrEmpty()) null else listOf(path),
                    0,
                    getLanguage(),
                    data,
                    ""
                )
            }
        } else {
            vm.requestUnlock(
                this,
                if (data.type == 3) 4 else 1,
                UnlockCallback(this, if (data.type == 3) 12 else 8)
            )
        }
    }

    /**
     * Companion members are shared by every instance; feature stays -1 until showMode first runs.
     */
    companion object {
        @JvmField
        var feature = -1
        /**
         * DataStore keys for the one-time headshot save prompt, first-result logging, the stored
         * enhance option and the guide bit flags.
         */
        val headshotSaveTipShownKey = booleanPreferencesKey("headshot_save_tip_shown")
        val firstResultKey = booleanPreferencesKey("first_result_shown")
        val enhanceOptionKey = intPreferencesKey("enhance_option")
        val guideFlagsKey = intPreferencesKey("guide_flags")
    }

}
