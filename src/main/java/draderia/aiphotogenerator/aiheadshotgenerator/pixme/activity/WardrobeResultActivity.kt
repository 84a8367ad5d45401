/*
 * Shows a generated result next to its source image and routes the user from it to saving,
 * regenerating, upgrading, cropping or going home. Intent extras are read lazily into fields, and
 * onCreate loads both images through Glide, wires the clickable views to the single onClick
 * dispatcher and, for styleType 5 items, builds a style list off the main thread that the adapter
 * observes. Saving runs through submitResult, which hands the first result path to SaveViewModel,
 * and onSaved, which opens SaveResultActivity when the save reports success. The companion
 * resultMode, set by setResultMode, decides what the try-again button does, while pendingGenerate
 * carries a save request across a trip to the pro page until onResume sees that access was
 * granted.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.callbacks2.FinishOnChangeObserver
import app.callbacks2.ResultImageTarget
import app.callbacks2.ResultItemSpacingDecoration
import app.callbacks2.WardrobeIntentProvider
import app.callbacks2.WardrobeAdapter
import app.callbacks2.WardrobeResultClickHandler
import app.callbacks2.WardrobeTouchListener
import app.core.ActivityStack
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.media.Logger2
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.ui.binding.ActivityWardrobeResultBinding
import app.viewmodel.AiWardrobeViewModel
import app.viewmodel.SaveViewModel
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import data.bean.LanguageBean
import bus.EventBus
import app.tasks.MiscUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.FunctionAdapter
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import app.callbacks2.WardrobeGuideRunnable
import statusbar.StatusBarHelper

/**
 * Implements View.OnClickListener so that one onClick handles every wired view by its id.
 */
class WardrobeResultActivity : BaseBindingActivity<ActivityWardrobeResultBinding, AiWardrobeViewModel>(), View.OnClickListener {

    /**
     * Observer on the close_effect_result_page channel; onCreate registers it only while this is
     * null, and onDestroy removes it.
     */
    var closeEffectCallback: FinishOnChangeObserver? = null
    /**
     * Held as a Lazy, so the SaveViewModel is created on the first value access, which happens in
     * onCreate when its resultLiveData is observed.
     */
    val viewModel3: Lazy<SaveViewModel> = viewModels<SaveViewModel>()
    /**
     * Set when a user without access taps save on a pro item; it is kept across recreation by
     * onSaveInstanceState, and onResume turns it into an automatic save once access appears.
     */
    var pendingGenerate: Boolean = false
    /**
     * Snapshot of access taken in onCreate; onResume compares it with the current access to detect
     * an upgrade made on the pro page.
     */
    var isProUser: Boolean = false
    /**
     * Restored from the saved state in onCreate; when true, back opens HomeActivity instead of
     * media selection or mode 0.
     */
    var fromHome: Boolean = false

    /**
     * Each extra is read lazily on first use from the starting intent; a missing int gives 0, and
     * getSourceType returns this value, with 1 selecting the local title.
     */
    val sourceTypeExtra: Int by lazy { intent.getIntExtra(StringDecoder.decode("", ""), 0) }
    val imagePath: String by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: "" }
    val sourceId: String by lazy { WardrobeIntentProvider(this).invoke() as String }
    /**
     * Falls back to LanguageBean.DEFAULT when the extra is missing or of another type;
     * previewSizeExtra is derived from its width and height.
     */
    val processType: LanguageBean by lazy { intent.getSerializableExtra(StringDecoder.decode("", "")) as? LanguageBean ?: LanguageBean.DEFAULT }
    /**
     * Null when the extra is missing or of another type; enablePro and tryAgainBtn then return
     * early, and the title falls back to an empty string.
     */
    val resultItem: ImageDataBean? by lazy { intent.getSerializableExtra(StringDecoder.decode("", "")) as? ImageDataBean }
    /**
     * Relative result file names; each is joined to AppPaths.getImageDir() by plain string
     * concatenation, and this screen shows and saves only the first one.
     */
    val imagePaths: List<String> by lazy { intent.getStringArrayExtra(StringDecoder.decode("", ""))?.toList() ?: emptyList() }
    val styleKey: String by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: StringDecoder.decode("", "") }
    val flowType: String by lazy { intent.getStringExtra(StringDecoder.decode("", "")) ?: "" }
    /**
     * The same size is used as the Glide override for both the source and the result image, so
     * both decode to matching dimensions.
     */
    val previewSizeExtra: Size by lazy { Size(processType.width.toInt(), processType.height.toInt()) }
    /**
     * Used as the square override for the low-resolution thumbnail request in onCreate.
     */
    val thumbnailSize: Int by lazy { resources.getDimensionPixelSize(2131165441) }
    val spareLazy: Lazy<Int> = lazy { resources.getDimensionPixelSize(R.dimen.wardrobe_edge_spacing) }
    /**
     * One adapter instance serves rvMain and the pro-item refresh in onResume.
     */
    val resultAdapter: WardrobeAdapter by lazy { WardrobeAdapter(this) }

    override fun getVB(): ActivityWardrobeResultBinding = ActivityWardrobeResultBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<AiWardrobeViewModel> = viewModels<AiWardrobeViewModel>()

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.animVipBtn -> openProPage(18)

            R.id.aiBtn -> {
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                FirebaseEventLogger.logEvent(AnalyticsEvent.EnhanceProcess, StringDecoder.decode("", ""))
                // The HD request passes mode 1, the whole imagePaths list and styleKey, unlike
                // launchGenerate, which passes the item's styleType, null paths and an empty key.
                GenerateLoadingActivity.LoadingLauncher.start(this, imagePath, 1, sourceId, imagePaths, 0, processType, getCurrentItem(), styleKey)
            }

            R.id.cl_main_ad -> {
                // Tapping the overlay advances the guide at once (isInit false); after both steps
                // are recorded, the call hides clMainAd.
                updateLoadingOverlay(isInit = false)
            }

            R.id.cl_setting -> {
                vb.clSetting.visibility = View.GONE
            }

            R.id.closeIV -> {
                onBackPressed()
            }

            R.id.cropBtn -> {
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                MediaSelectActivity.Launcher.start2(this, 5, getCurrentItem(), false)
                ImageSourceUtil.isReady = true
            }

            R.id.enablePro -> {
                // Nothing happens when no item was passed.
                val d = getCurrentItem() ?: return
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                // Checks run in order: a pro item without access goes to the pro page and marks a
                // pending save; wardrobe flows save directly; users with access, or free users who
                // have already seen the tips, save; otherwise the first tap shows the tips.
                // Example: a free user on a non-pro item with enhancerKey false gets mode 1, and
                // the next tap saves.
                if (d.isPro && !AppPrefs.hasAccess()) {
                    pendingGenerate = true
                    openProPage(17)
                } else if (isWardrobeFlow()) {
                    submitResult()
                } else if (AppPrefs.hasAccess() || AppPrefs.getBooleanOrDefault(AppPrefs.Keys.enhancerKey.value, false)) {
                    submitResult()
                } else {
                    // First time for a free user: show the tips page instead of saving
                    AppPrefs.setValue(AppPrefs.Keys.enhancerKey.value, true)
                    setResultMode(1)
                }
            }

            R.id.layout_home -> {
                startActivity(Intent(this, HomeActivity::class.java).putExtra(StringDecoder.decode("", ""), false))
                finish()
            }

            // pageRef is visible only in mode 1, so this is the save button of the tips panel.
            R.id.pageRef -> {
                (vb.clSetting).visibility = View.GONE
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                submitResult()
            }

            R.id.pull_down -> {
                // Toggles the drawer: translationX exactly 0 slides it out by its width, exactly w
                // slides it back, and a value in between, during an animation, matches neither
                // branch, so the tap is ignored.
                val w = vb.llTransform.width.toFloat()
                val tx = vb.llTransform.translationX
                when (tx) {
                    0.0f -> animateSlide(0f, w)
                    w -> animateSlide(w, 0f)
                }
            }

            R.id.tryAgainBtn -> {
                (vb.clSetting).visibility = View.GONE
                // Mode 0 regenerates the current item and mode 1 opens the pro page; the initial
                // -1 only hides the panel.
                when (resultMode) {
                    0 -> {
                        val d = getCurrentItem() ?: return
                        FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                        launchGenerate(d)
                    }

                    1 -> openProPage(6)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setup(this)
        StatusBarHelper.setup(this)
        isProUser = AppPrefs.hasAccess()
        if (!isProUser) {
            // FLAG_SECURE: no screenshots of the result for non-pro users
            window.setFlags(8192, 8192)
        }
        // On a first launch there is no bundle and both flags keep their false defaults.
        savedInstanceState?.let {
            fromHome = it.getBoolean(StringDecoder.decode("", ""))
            pendingGenerate = it.getBoolean(StringDecoder.decode("", ""))
        }
        // isInit true posts the guide runnable to clMain, so it runs after the first layout pass
        // rather than during onCreate.
        updateLoadingOverlay(true)
        val isLocal = getSourceType() == 1
        vb.topBar.tvTitle.text = if (isLocal) {
            getString(R.string.tab_from_local)
        } else {
            getCurrentItem()?.imageName ?: ""
        }
        vb.topBar.leftIcon.setImageResource(R.drawable.vec_wr_back)
        vb.topBar.rightIcon.visibility = View.VISIBLE
        vb.topBar.tvTitle.visibility = View.VISIBLE
        vb.topBar.leftIcon.setOnClickListener(this)
        vb.topBar.rightIcon.setOnClickListener(this)
        // The upgrade button appears only for users without access who are viewing a pro item;
        // onResume hides it after an upgrade.
        if (!isProUser) {
            if (getCurrentItem()?.isPro == true) {
                vb.animVipBtn.visibility = View.VISIBLE
                vb.animVipBtn.setOnClickListener(this)
            }
        }
        vb.aiBtn.visibility = View.VISIBLE
        vb.pullDown.setOnClickListener(this)
        vb.layoutHome.setOnClickListener(this)
        vb.clSetting.setOnClickListener(this)
        vb.tryAgainBtn.setOnClickListener(this)
        vb.cropBtn.setOnClickListener(this)
        vb.aiBtn.setOnClickListener(this)
        vb.pageRef.setOnClickListener(this)
        vb.clMainAd.setOnClickListener(this)
        val skip = vb.tvSkip
        val underlined = SpannableString(vb.tvSkip.text)
        // The span covers the whole text, from index 0 to its length.
        underlined.setSpan(UnderlineSpan(), 0, vb.tvSkip.text.length, 0)
        skip.text = underlined

        val previewWidth = getPreviewSize().width
        val previewHeight = getPreviewSize().height
        Glide.with(this).load(imagePath).override(previewWidth, previewHeight)
            .into(vb.ivImg)
        vb.touchPad.setOnTouchListener(WardrobeTouchListener(this))
        val res = imagePaths.firstOrNull()
        // With no result path, the event is only logged and ivImgResult stays empty.
        if (res == null) {
            Logger2.log(StringDecoder.decode("", ""), "showResultImage null $imagePaths")
        } else {
            val folder = AppPaths.getImageDir()
            val toLoadImage = folder + res
            Logger2.log(StringDecoder.decode("", ""),
                "showResultImage: ${getPreviewSize().width}, ${getPreviewSize().height}, $toLoadImage")
            val image = Glide.with(this@WardrobeResultActivity).load(toLoadImage)
            val thumb: com.bumptech.glide.RequestBuilder<Drawable> = Glide.with(this@WardrobeResultActivity).load(toLoadImage)
            val thumbSize = thumbnailSize
            // The square thumbnail shows first and is replaced by the full preview-size load; the
            // path-based ObjectKey signature keys the cache entry by file path.
            val request = image.thumbnail(thumb.override(thumbSize, thumbSize))
                .override(getPreviewSize().width, getPreviewSize().height).signature(ObjectKey(toLoadImage))
            request.into(ResultImageTarget(vb.ivImgResult))
        }

        // Only styleType 5 items get the style list with its spacing and click handler.
        if (getCurrentItem()?.styleType == 5) {
            vb.rvMain.addItemDecoration(
                ResultItemSpacingDecoration(this@WardrobeResultActivity)
            )
            val rv = vb.rvMain
            val wAdapter = resultAdapter
            val wClickHandler = WardrobeResultClickHandler(wAdapter, this@WardrobeResultActivity)
            wAdapter.itemClickListener = wClickHandler
            rv.adapter = wAdapter
            val vm = vm
            // The file read and JSON parse run on the IO dispatcher, so the list is delivered with
            // postValue; a missing or empty file, or a JSONException, posts an empty list.
            MiscUtils.getViewModelScope(vm).launch(Dispatchers.IO) {
                // the cached wardrobe config, with the style shown here first
                val json = MiscUtils.readFileToString(File(AppPaths.getDirPath(vm.appContext, "cloudResJson") + "/hairstyle_data.json"))
                val result = ArrayList<ImageDataBean>()
                try {
                    if (!json.isNullOrEmpty()) AiWardrobeViewModel.parseWardrobeData(vm, getCurrentItem(), JSONObject(json), result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                vm.wardrobeList.postValue(result)
            }
        }

        // hd is true when styleKey contains the character 0; the HD button then shows vec_fullhd
        // and is disabled, otherwise full_hd_3 and enabled. Example: styleKey "s10" disables it.
        val hd = styleKey.contains(0.toString())
        if (vb.aiBtn.visibility == View.VISIBLE) {
            vb.aiBtn.setImageResource(if (hd) R.drawable.vec_fullhd else R.drawable.full_hd_3)
            vb.aiBtn.isEnabled = !hd
        }

        if (getCurrentItem()?.styleType == 5) {
            // selectedItem is reset before each replaceItems, so the current style stays marked
            // when the list arrives.
            vm.wardrobeList.observe(this, ChangeObserver { resultAdapter.selectedItem = getCurrentItem(); resultAdapter.replaceItems(it as List<ImageDataBean>) })
        }

        // A successful or failed save result from SaveViewModel reaches onSaved.
        viewModel3.value.resultLiveData.observe(this, ChangeObserver { onSaved(it as app.viewmodel.SaveImageResult) })

        if (closeEffectCallback == null) {
            val ob = FinishOnChangeObserver(this)
            // Double-checked creation of the shared EventBus under a class lock; onDestroy repeats
            // the same guard before removing the observer.
            if (EventBus.instance == null) {
                synchronized(EventBus::class.java) {
                    if (EventBus.instance == null) {
                        EventBus.instance = EventBus()
                    }
                }
            }
            // observeForever is not bound to the lifecycle, so the observer stays attached until
            // onDestroy removes it.
            EventBus.instance!!.channel("close_effect_result_page").observeForever(ob)
            closeEffectCallback = ob
        }
        // The loading screen that led here is finished so that back does not return to it.
        ActivityStack.finishActivity(GenerateLoadingActivity::class.java)
        FirebaseEventLogger.logPageView(getSourceType(), StringDecoder.decode("", ""))
        // Logged once: only while the flow step is 1 (default 1) and the flag is still true;
        // clearing the flag stops later logging.
        if (AppPrefs.getIntOrDefault(AppPrefs.Keys.getUserFlowStepKey(), 1) == 1 && AppPrefs.getBooleanOrDefault(AppPrefs.Keys.userFlowKey.value, true)) {
            AppPrefs.setValue(AppPrefs.Keys.userFlowKey.value, false)
            FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, StringDecoder.decode("", ""))
        }
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(StringDecoder.decode("", ""), fromHome)
        outState.putBoolean(StringDecoder.decode("", ""), pendingGenerate)
    }

    override fun onResume() {
        super.onResume()
        // An upgrade made while away is handled here: pro list items are rebound with a payload,
        // the secure flag set in onCreate is cleared, and either the pending save runs or the view
        // model checks media permission.
        if (!isProUser && AppPrefs.hasAccess()) {
            isProUser = true
            vb.animVipBtn.visibility = View.GONE
            resultAdapter.items?.forEachIndexed { i, d ->
                if (d.isPro) {
                    resultAdapter.notifyItemChanged(i, StringDecoder.decode("", ""))
                }
            }
            window.clearFlags(8192)
            if (pendingGenerate) {
                pendingGenerate = false
                submitResult()
            } else {
                vm.checkMediaPermission(this, null)
            }
        }
    }

    /**
     * Callers pass 18 from the upgrade button, 17 from the save button on a pro item, and 6 from
     * try-again in tips mode.
     */
    fun openProPage(entryId: Int) {
        startActivity(Intent(this, ProActivity::class.java).putExtra(StringDecoder.decode("", ""), entryId))
    }

    /**
     * Wardrobe flows save without the tips step and return to media selection on back.
     */
    fun isWardrobeFlow() = flowType == StringDecoder.decode("", "") || flowType == StringDecoder.decode("", "")

    fun getSourceType() = sourceTypeExtra

    fun getCurrentItem() = resultItem

    fun getPreviewSize(): Size = previewSizeExtra

    /**
     * styleType 5 maps to the wardrobe event and 1 to the enhancer event; anything else, including
     * a missing item, maps to the generic click event.
     */
    fun getResultPageEvent() = when {
        getCurrentItem()?.styleType == 5 -> AnalyticsEvent.WardrobeResultPageClick
        getCurrentItem()?.styleType == 1 -> AnalyticsEvent.EnhancerResultPageClick
        else -> AnalyticsEvent.ResultPageClick
    }

    /**
     * Starts a new generation of the given item with its own styleType and no result paths.
     */
    fun launchGenerate(d: ImageDataBean) {
        FirebaseEventLogger.logEvent(AnalyticsEvent.AIWardrobeProcess, StringDecoder.decode("", ""))
        GenerateLoadingActivity.LoadingLauncher.start(this, imagePath, d.styleType, sourceId, null, 0, processType, d, "")
    }

    /**
     * Enhancer items and wardrobe flows only set bit 2 in the stored AI-times mask, once: a stored
     * 1 gives 1 and 2 = 0, so 3 is written. Other items walk a two-step guide: the first ever call
     * shows step 1, the next shows step 2, and later calls hide clMainAd.
     */
    fun updateLoadingOverlay(isInit: Boolean) {
        val d = getCurrentItem()
        // && binds tighter than ||, so a wardrobe flow takes this branch even when no item was
        // passed.
        if (d != null && d.styleType == 1 || isWardrobeFlow()) {
            if (AppPrefs.loadAiTimes() and 2 == 0) {
                AppPrefs.cachedAiTimes = AppPrefs.loadAiTimes() or 2
                AppPrefs.setValue(AppPrefs.Keys.aiTimesKey.value, AppPrefs.cachedAiTimes)
            }
        } else {
            if (!AppPrefs.getBooleanOrDefault(AppPrefs.Keys.firstOverlayKey.value, false)) {
                val clAd = vb.clMainAd
                // A GONE overlay becomes INVISIBLE so that it takes layout space before the guide
                // runnable runs.
                if (clAd.visibility == View.GONE) {
                    vb.clMainAd.visibility = View.INVISIBLE
                }
                val r2 = WardrobeGuideRunnable(this, 1)
                if (isInit) {
                    vb.clMain.post(r2)
                } else {
                    r2.run()
                }
                AppPrefs.setValue(AppPrefs.Keys.firstOverlayKey.value, true)
            } else if (!AppPrefs.getBooleanOrDefault(AppPrefs.Keys.secondOverlayKey.value, false)) {
                val clAd2 = vb.clMainAd
                if (clAd2.visibility == View.GONE) {
                    vb.clMainAd.visibility = View.INVISIBLE
                }
                val r3 = WardrobeGuideRunnable(this, 2)
                if (isInit) {
                    vb.clMain.post(r3)
                } else {
                    r3.run()
                }
                AppPrefs.setValue(AppPrefs.Keys.secondOverlayKey.value, true)
            } else {
                vb.clMainAd.visibility = View.GONE
            }
        }
    }

    /**
     * Animates llTransform over 200 ms; pull_down picks the start and end values from the current
     * translationX.
     */
    fun animateSlide(from: Float, to: Float) {
        val anim: Animator = ObjectAnimator.ofFloat(
            vb.llTransform,
            StringDecoder.decode("", ""), from, to
        )
        anim.duration = 200L
        if (!anim.isRunning) {
            anim.start()
        }
    }

    /**
     * Mode 0 shows the result panel with try-again and home, and mode 1 shows the tips with the
     * save button; the chosen mode is stored in the shared resultMode that tryAgainBtn reads, and
     * clSetting is always shown at the end.
     */
    fun setResultMode(i: Int) {
        resultMode = i
        vb.tipsLayout.visibility = if (i == 1) View.VISIBLE else View.GONE
        vb.pageRef.visibility = if (i == 1) View.VISIBLE else View.GONE
        vb.layoutHome.visibility = if (i == 0) View.VISIBLE else View.GONE
        val lp = vb.title.layoutParams as ConstraintLayout.LayoutParams
        when (i) {
            0 -> {
                FirebaseEventLogger.logPageView(getSourceType(), StringDecoder.decode("", ""))
                val pad = resources.getDimension(R.dimen.ResultTitlePadding).toInt()
                lp.setMargins(pad, pad, pad, pad)
                vb.title.text = getString(R.string.fixed_content)
                vb.tryAgainBtn.text = getString(R.string.try_again_capitalize)
                vb.modeIcon.setImageResource(R.drawable.vec_generate)
            }

            1 -> {
                FirebaseEventLogger.logPageView(getSourceType(), StringDecoder.decode("", ""))
                val sideMargin = resources.getDimension(R.dimen.ResultTitlePadding).toInt()
                val topMargin = resources.getDimension(R.dimen.TipTitlePadding).toInt()
                val bottom = resources.getDimension(R.dimen.ResultTitlePadding).toInt()
                // Only the tips layout uses TipTitlePadding, and it uses it for the top margin
                // alone.
                lp.setMargins(sideMargin, topMargin, sideMargin, bottom)
                vb.title.text = getString(R.string.tip_title)
                vb.tryAgainBtn.text = getString(R.string.boost_etch) + "!"
                vb.modeIcon.setImageResource(R.drawable.full_hd_2)
            }
        }
        vb.title.layoutParams = lp
        vb.clSetting.visibility = View.VISIBLE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The up event is consumed here, so the views under the finger do not also receive it.
        if (ev.action == MotionEvent.ACTION_UP) {
            // Releasing the compare touch shows the result image again
            if (touchArmed) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                touchArmed = false
                vb.ivImgResult.visibility = View.VISIBLE
                vb.ivImg.visibility = View.INVISIBLE
                return true
            }
        }
        if (ev.action == MotionEvent.ACTION_UP) {
            touchArmed = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Wraps a lambda as an Observer; equals compares the wrapped function through FunctionAdapter,
     * so two wrappers around the same lambda are equal, and hashCode follows the same function.
     */
    class ChangeObserver(private val callback: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) = callback(value)
        override fun getFunctionDelegate(): Function<*> = callback

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return callback == other.functionDelegate
            }
            return false
        }

        override fun hashCode() = callback.hashCode()
    }

    /**
     * Glide's memory cache is cleared on destroy, with exceptions only printed, and then the
     * observer registered in onCreate is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeEffectCallback?.let {
            if (EventBus.instance == null) {
                synchronized(EventBus::class.java) {
                    if (EventBus.instance == null) {
                        EventBus.instance = EventBus()
                    }
                }
            }
            EventBus.instance!!.channel("close_effect_result_page").removeObserver(it)
        }
    }

    /**
     * Back closes layers in order: the settings panel, then the overlay, then leaves the screen.
     * Outside a wardrobe flow, when not started from home, it switches to mode 0, which shows
     * clSetting again, instead of finishing.
     */
    override fun onBackPressed() {
        if ((vb.clSetting).visibility == View.VISIBLE) {
            (vb.clSetting).visibility = View.GONE
        } else if (vb.clMainAd.visibility == View.VISIBLE) {
            (vb.clMainAd).visibility = View.GONE
        } else {
            if (!fromHome) {
                if (isWardrobeFlow()) {
                    MediaSelectActivity.Launcher.start2(this, 5, getCurrentItem(), true)
                    finish()
                } else {
                    setResultMode(0)
                }
            } else {
                startActivity(Intent(this, HomeActivity::class.java).putExtra(StringDecoder.decode("", ""), false))
                finish()
            }
        }
    }

    @JvmField var touchArmed: Boolean = false

    /**
     * With no result path this returns before showing any dialog; otherwise the cancelable loading
     * dialog stays until onSaved hides it.
     */
    fun submitResult() {
        val first = imagePaths.firstOrNull() ?: return
        val pathPrefix = AppPaths.getImageDir()
        val filePath = pathPrefix + first
        showDialogLoading(cancelable = true)
        viewModel3.value.saveImage(this, filePath)
    }

    // The saved copy opens the save screen with the original, the saved file and the style.
    fun onSaved(bean: app.viewmodel.SaveImageResult) {
        // The dialog is hidden for failed saves too, which then stop here.
        hideDialogLoading()
        if (!bean.result) return
        FirebaseEventLogger.logEvent(AnalyticsEvent.StyleSave, getCurrentItem()?.imageName ?: "")
        val intent = Intent(this, SaveResultActivity::class.java)
        // styleType defaults to 5 when no item was passed.
        intent.putExtra(StringDecoder.decode("", ""), getCurrentItem()?.styleType ?: 5)
        intent.putExtra(StringDecoder.decode("", ""), imagePath)
        intent.putExtra(StringDecoder.decode("JmAnxrJl\u0016uHbP|\u0014zLiX-", "\u0005PI'\u00068\r@}"), bean.savePath)
        intent.putExtra(StringDecoder.decode("\u0011\u000f@\u001f4\bz]S2Z", "HJWq!G+xyLoVKj"), processType)
        intent.putExtra(StringDecoder.decode("OQI_7!Ogd\u007f>|", "lBSE>{{):\u001b}z"), getCurrentItem())
        startActivity(intent)
    }

    companion object {
        /**
         * Shared by all instances and kept after the activity is destroyed; it starts at -1, so
         * try-again only hides the panel until setResultMode runs.
         */
        @JvmField var resultMode: Int = -1
    }
}
