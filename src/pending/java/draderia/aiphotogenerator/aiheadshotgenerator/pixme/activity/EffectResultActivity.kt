/*
 * Shows the generated results for one input photo and lets the user compare, enhance, save,
 * regenerate or open the gallery. The photo path, result file names, ResultData, StyleInfo and pro
 * flag are read lazily from the launching intent. gridHelper.selectedIndex is the shared
 * selection: thumbnail clicks, compare release, enhance, save and updateEnhanceState all index
 * imagePaths with it and prefix AppPaths.resultDirectory(). A prompt panel is set up by
 * switchPanel, which stores the mode in the companion resultMode, and onClick acts on that mode.
 * Back presses close the panel, then the guide layout, before navigating away.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import adapters.ResultThumbAdapter
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.base.BaseVBActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm.MainViewModel
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm.SaveVM

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout

import bus.LiveDataBus
import callback.ProCallback

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import databinding.ActivityEffectResultBinding

import java.util.Arrays

import model.EventType
import model.ResultData
import model.StyleInfo

import np.NPFog

import pager.ResultPagerAdapter
import security.SignatureVerifier as IntegrityCheck
import setup.ActivitySetup
import app.data.AppPaths
import app.data.AppPrefs
import store.AppState
import app.tasks.StringDecoder as StringCodec
import app.core.ActivityStack
import util.AppUtils
import app.tasks.StringDecoder
import util.EventTracker

/**
 * One onClick handles every view registered in onCreate and branches on the view id, so a new
 * button needs both a setOnClickListener call and a branch there.
 */
class EffectResultActivity : BaseVBActivity<ActivityEffectResultBinding, MainViewModel>(),
    View.OnClickListener {
    companion object {

        /**
         * Held in the companion, so it is shared by every instance of this activity; it stays -1
         * until switchPanel sets it, and the sz branch of onClick reads it.
         */
        @JvmStatic
        var resultMode: Int = -1
    }

    private var tabMediator: TabLayoutMediator? = null

    /**
     * Only assigned from the saved bundle in onCreate and written back in onSaveInstanceState;
     * while it is false, back and the hu button open panel mode 0 instead of MainActivity.
     */
    private var openedFromMain = false
    /**
     * Set on ACTION_DOWN by the compare button's touch listener and cleared by the next ACTION_UP
     * anywhere in the window.
     */
    private var clickPending = false
    private val pagerAdapter by lazy {
        ResultPagerAdapter(supportFragmentManager, lifecycle)
    }
    private val cachedItems = arrayListOf<String>()
    /**
     * Path of the input photo; the compare button shows it and it is forwarded to both loading
     * activities. It falls back to an empty path when the extra is absent.
     */
    private val imagePath by lazy {
        intent.getStringExtra(StringCodec.decode("", "")) ?: ""
    }
    /**
     * Result file names relative to AppPaths.resultDirectory(), kept mutable; the list is empty
     * when the extra is missing, and onCreate then skips the first image load.
     */
    private val imagePaths by lazy {
        intent.getStringArrayExtra(StringCodec.decode("", ""))?.toMutableList() ?: mutableListOf()
    }
    private val resultData by lazy {
        intent.getSerializableExtra(StringCodec.decode("", "")) as ResultData?
    }
    /**
     * selectedIndex starts from an intent extra, defaulting to 0, so the page can open on a result
     * other than the first.
     */
    private val gridHelper by lazy {
        ResultThumbAdapter(this).apply {
            selectedIndex = intent.getIntExtra(StringCodec.decode("", ""), 0)
        }
    }

    /**
     * Falls back to the first preset when no style was passed; its width and height ratios size
     * resultImage in onCreate.
     */
    private val styleInfo by lazy {
        intent.getSerializableExtra(StringCodec.decode("", "")) as StyleInfo? ?: StyleInfo.presets[0]
    }
    private val proEnabled by lazy {
        intent.getBooleanExtra(StringCodec.decode("", ""), false)
    }

    private val saveViewModel: SaveVM by viewModels()

    /**
     * Intercepting at window level means the release is seen even when the finger has slid off the
     * compare button.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Releasing the compare button restores the selected result image.
        if (ev?.action == MotionEvent.ACTION_UP) {
            // Only a release that follows a compare press swaps resultImage back to the selected
            // result. Returning true consumes that ACTION_UP, so no child view receives it. This
            // load, unlike the others, sets no override size.
            if (clickPending) {
                EventTracker.log(EventType.ClickEvent, StringCodec.decode("", ""))
                clickPending = false
                Glide
                    .with(this@EffectResultActivity)
                    .load(AppPaths.resultDirectory() + imagePaths[gridHelper.selectedIndex])
                    .into(vb.resultImage)

                return true
            }
            // Any other release just clears the flag and is dispatched normally.
            clickPending = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getVB(): ActivityEffectResultBinding {
        return ActivityEffectResultBinding.inflate(layoutInflater)
    }

    override fun getVM(): Lazy<MainViewModel> = viewModels<MainViewModel>()

    /**
     * With credits, this forwards imagePath, the given data, a string copied from this activity's
     * own intent and the current style to GenerateLoadingActivity. Without credits, it shows the
     * credit dialog, whose upgrade path opens ProActivity with an int extra of 8.
     */
    fun startGeneration(data: ResultData?) {
        if (AppUtils.hasCredits()) {
            EventTracker.log(EventType.GenerateProcess, StringCodec.decode("", ""))
            val intent = Intent(this, GenerateLoadingActivity::class.java)
                .also {
                    it.putExtra(StringCodec.decode("", ""), imagePath)
                    it.putExtra(StringCodec.decode("", ""), data)
                    it.putExtra(
                        StringCodec.decode("", ""),
                        this.intent.getStringExtra(StringCodec.decode("", "")) ?: ""
                    )
                    it.putExtra(StringCodec.decode("", ""), obtainStyleInfo())
                }
            startActivity(intent)
        } else {
            vm.showCreditDialog(this, from = 1, isCancelResent = true, checkOnRecover = true, callBack = object :
                ProCallback {
                // Cancelling leaves the user on this page with nothing changed.
                override fun onCancel() {
                }

                override fun onUpgrade() {
                    startActivity(
                        Intent(
                            this@EffectResultActivity,
                            ProActivity::class.java
                        ).apply {
                            putExtra(StringCodec.decode("", ""), 8)
                        }
                    )
                }
            }, null)
        }

    }

    fun obtainGridHelper() = gridHelper

    fun obtainStyleInfo() = styleInfo

    fun obtainImagePaths(): List<String> = imagePaths

    fun obtainResultData() = resultData

    /**
     * super is not called, so back never closes this page directly. It first hides promptPanel,
     * then guideLayout; with both hidden it either reopens MainActivity or shows panel mode 0.
     */
    override fun onBackPressed() {
        when {
            vb.promptPanel.visibility == View.VISIBLE -> {
                vb.promptPanel.visibility = View.GONE
            }

            vb.guideLayout.visibility == View.VISIBLE -> {
                vb.guideLayout.visibility = View.GONE
            }

            else -> {
                if (openedFromMain) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    switchPanel(0)
                }
            }
        }
    }

    /**
     * The hu branch repeats the last step of onBackPressed, and gr reopens the guide with no
     * delay.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.og -> {
                startActivity(Intent(this, MainActivity::class.java))
            }

            R.id.hu -> {
                if (openedFromMain) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    switchPanel(0)
                }
            }

            R.id.gr -> {
                showBottomSheet(false)
            }

            R.id.hy -> {
                EventTracker.log(EventType.ResultPageClick, StringCodec.decode("", ""))
                GalleryActivity.start(
                    this@EffectResultActivity,
                    resultData = obtainResultData(),
                    from = StringCodec.decode("", "")
                )
                // Set only after GalleryActivity.start has been called.
                AppState.isFree = true
            }

            R.id.i3 -> {//enhancer
                EventTracker.log(EventType.ResultPageClick, StringCodec.decode("", ""))
                // key is the full path of the selected result, while mImageRs is the bare name;
                // both are sent, along with the index, the whole name list and the style.
                val mImageRs: String = obtainImagePaths()[obtainGridHelper().selectedIndex]
                val key = AppPaths.resultDirectory() + mImageRs
                val mImagePos: Int = obtainGridHelper().selectedIndex
                val mResults: List<String> = obtainImagePaths()
                val mItems: ResultData? = obtainResultData()
                EventTracker.log(EventType.EnhanceProcess, StringCodec.decode("", ""))
                // run ends with this, so the configured Intent itself becomes the value of intent.
                val intent = Intent(this, EnhancerLoadingActivity::class.java).run {
                    putExtra(StringCodec.decode("", ""), imagePath)
                    putExtra(StringCodec.decode("", ""), key)
                    putExtra(StringCodec.decode("", ""), mImageRs)
                    putExtra(StringCodec.decode("", ""), mImagePos)
                    putExtra(StringCodec.decode("", ""), mResults.toTypedArray())
                    putExtra(StringCodec.decode("", ""), mItems)
                    putExtra(StringCodec.decode("", ""), obtainStyleInfo())
                    this
                }
                startActivity(intent)
            }

            R.id.t5 -> {//save
                EventTracker.log(EventType.ResultPageClick, StringCodec.decode("", ""))
                // The first save is intercepted once: when isShowRate is false, the save prompt
                // has not been shown and featureGeneratedState is 0, the flag is stored and panel
                // mode 1 is opened instead. The return skips the save, which the panel's sk button
                // can then perform. Later taps save directly.
                if (!AppPrefs.isShowRate()) {
                    if (!AppPrefs.getBoolean(AppPrefs.Keys.savePromptShown, false)
                        && AppPrefs.getInt(AppPrefs.Keys.featureGeneratedState, 0) == 0
                    ) {
                        AppPrefs.put(AppPrefs.Keys.savePromptShown, true)
                        switchPanel(1)
                        return
                    }
                }
                // The loading dialog stays up until saveResult emits, which the observer in
                // onCreate turns into dismissDialogLoading.
                showDialogLoading(cancelable = true)
                saveViewModel.saveImage(
                    this,
                    AppPaths.resultDirectory() + obtainImagePaths()[obtainGridHelper().selectedIndex]
                )
            }

            R.id.cu -> {
                vb.promptPanel.visibility = View.GONE
            }

            R.id.sz -> {
                // Mode 0 starts a new generation and mode 1 opens ProActivity with an int extra of
                // 6. For -1 or any other value, the branch only hides the panel.
                if (resultMode == 0) {
                    EventTracker.log(EventType.ResultPageClick, StringCodec.decode("", ""))
                    startGeneration(obtainResultData())
                } else if (resultMode == 1) {

                    startActivity(Intent(this, ProActivity::class.java).apply {
                        putExtra(StringCodec.decode("", ""), 6)
                    })
                }
                vb.promptPanel.visibility = View.GONE
            }

            R.id.sk -> {
                // Performs the same save as t5 but without the first-save check, then hides the
                // panel.
                showDialogLoading(cancelable = true)
                EventTracker.log(EventType.ResultPageClick, StringCodec.decode("", ""))
                saveViewModel.saveImage(
                    this,
                    AppPaths.resultDirectory() + obtainImagePaths()[obtainGridHelper().selectedIndex]
                )
                vb.promptPanel.visibility = View.GONE
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the integrity check and before any view setup below.
        ActivitySetup.init(this)
        // Signature integrity check
        try {
            val signaturePart = IntegrityCheck.readSignature(this).substring(2708, 2739)
            val actual = signaturePart.toByteArray()
            val expected = "".toByteArray()
            // The parity of the current time picks between a partial byte comparison of random
            // length and a full Arrays.equals comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = IntegrityCheck.randomIndex(actual.size / 2)
                // result keeps this start value only when no compared byte differs; 0x8000000 is
                // the same number, so the xor below is zero exactly then, and any mismatch (result
                // 16) calls fail.
                var result = 134217728
                for (index in 0..limit) {
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    IntegrityCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; onResume clears
        // it once isShowRate turns true.
        if (!AppPrefs.isShowRate()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        savedInstanceState?.let {
            openedFromMain = it.getBoolean(StringCodec.decode("", ""))
        }
        // true posts the visibility change to guideAnchor, so it happens after the first layout
        // pass.
        showBottomSheet(true)
        vb.toolbar.proLabel.text = if (isProEnabled()) getString(NPFog.d(2127214587)) else ""
        vb.toolbar.backButton.setImageResource(R.drawable.ff)
        vb.toolbar.saveButton.visibility = View.VISIBLE
        vb.toolbar.proLabel.visibility = if (isProEnabled()) View.VISIBLE else View.GONE
        vb.toolbar.backButton.setOnClickListener(this)
        vb.toolbar.saveButton.setOnClickListener(this)
        vb.galleryButton.setOnClickListener(this)
        vb.enhanceButton.setOnClickListener(this)
        vb.promptPanel.setOnClickListener(this)
        vb.panelActionButton.setOnClickListener(this)
        vb.saveContinueButton.setOnClickListener(this)
        vb.createButton.setOnClickListener(this)
        vb.guideLayout.setOnClickListener(this)

        // Fits the style's aspect ratio inside a box of screen width minus margin by a fixed
        // height. For a 1000x1200 box (ratio 0.833), ratio 1.0 is wider, so width 1000 and height
        // 1000/1.0 = 1000. Ratio 0.75 is narrower, so height 1200 and width 900.
        val margin = resources.getDimension(R.dimen.fm)
        val imageWidth = (AppUtils.screenWidth() - margin).toInt()
        val imageHeight = (resources.getDimension(R.dimen.f7)).toInt()
        val aspectRatio = obtainStyleInfo().widthRatio / obtainStyleInfo().heightRatio

        val viewSize = when {
            (aspectRatio > imageWidth.toFloat() / imageHeight.toFloat()) -> {
                val width = imageWidth
                val height = (width / aspectRatio).toInt()
                Pair(width, height)
            }

            else -> {
                val height = imageHeight
                val width = (height * aspectRatio).toInt()
                Pair(width, height)
            }
        }

        vb.resultImage.layoutParams.width = viewSize.first
        vb.resultImage.layoutParams.height = viewSize.second
        // The span covers the whole text, with flags 0.
        vb.underlineText.text = SpannableString(vb.underlineText.text).also {
            it.setSpan(UnderlineSpan(), 0, vb.underlineText.text.length, 0)
        }
        // Loads the input photo at the size the compare press requests, so that press can be
        // served from Glide's cache.
        Glide.with(this)
            .load(imagePath)
            .override(viewSize.first, viewSize.second)
            .preload()


        // Returning true keeps this view receiving the whole gesture; the release itself is
        // handled in dispatchTouchEvent through clickPending.
        vb.compareButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                clickPending = true
                Glide.with(this)
                    .load(imagePath)
                    .override(viewSize.first, viewSize.second)
                    .into(vb.resultImage)
            }
            true
        }


        (vb.resultList.layoutParams as ConstraintLayout.LayoutParams).apply {
            P = (resources.getDimension(R.dimen.on) +
                    resources.getDimension(R.dimen.o5)).toInt()
        }
        vb.viewPager.apply {
            // Keeps two pages on each side of the current one alive while the user swipes.
            offscreenPageLimit = 2
        }.adapter = pagerAdapter

        vb.resultList.adapter = gridHelper.apply {
            // A thumbnail tap moves the shared selection, redraws every thumbnail to show the new
            // highlight, loads that result at the fitted size and refreshes the enhance controls.
            onItemClick = { position: Int ->
                selectedIndex = position
                notifyDataSetChanged()
                Glide
                    .with(this@EffectResultActivity)
                    .load(AppPaths.resultDirectory() + imagePaths[position])
                    .override(viewSize.first, viewSize.second)
                    .into(vb.resultImage)
                updateEnhanceState()
            }
        }

        // With no results, resultImage keeps whatever the layout gives it and the thumbnail list
        // gets no data.
        if (imagePaths.isNotEmpty()) {
            Glide
                .with(this)
                .load(AppPaths.resultDirectory() + imagePaths[gridHelper.selectedIndex])
                .override(viewSize.first, viewSize.second)
                .into(vb.resultImage)
            gridHelper.setData(imagePaths)
        }

        // Tab selection drives the pager one way only; swiping the pager does not update the
        // selected tab here.
        vb.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                vb.viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Each prompt field falls back to an empty string when resultData is null.
        val inputPrompt = obtainResultData()?.inputPrompt ?: ""
        val styleName = obtainResultData()?.styleName ?: ""
        val styleId = AppState.styleIdOf(obtainResultData())
        val negativePrompt = obtainResultData()?.negativePrompt ?: ""
        vm.loadPromptInfo(styleId, inputPrompt, styleName, negativePrompt)
        updateEnhanceState()

        // A change in pro state redraws the thumbnails, and refreshEvent re-evaluates the enhance
        // controls for the current selection.
        vm.vipEvent.observe(this) { gridHelper.notifyDataSetChanged() }
        vm.refreshEvent.observe(this) { updateEnhanceState() }
        saveViewModel.saveResult.observe(this) { dismissDialogLoading() }
        // Any value posted on this bus key closes the page; onDestroy removes the observer again.
        LiveDataBus.get().with("close_effect_result_page", false).observe(this) { finish() }

        // Removes the loading screens that led here from the back stack.
        ActivityStack.finish(GenerateLoadingActivity::class.java)
        ActivityStack.finish(EnhancerLoadingActivity::class.java)
        EventTracker.log(EventType.PV, StringCodec.decode("", ""))
        // Logs a one-off user-flow event on the first visit when beforeStartFlg is 1; the
        // firstShowPro flag stops it from repeating.
        if (AppPrefs.getInt(AppPrefs.Keys.beforeStartFlg, 1) == 1 && AppPrefs.getBoolean(
                AppPrefs.Keys.firstShowPro, true
            )
        ) {
            AppPrefs.put(AppPrefs.Keys.firstShowPro, false)
            EventTracker.log(EventType.UserFlow, StringCodec.decode("", ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.get().with("close_effect_result_page", false).removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Once isShowRate is true, each resume refreshes thumbnails and pro state and lifts the
        // secure flag set in onCreate.
        if (AppPrefs.isShowRate()) {
            gridHelper.notifyDataSetChanged()
            vm.refreshVipState(this)
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets openedFromMain survive recreation; onCreate reads the same key back.
        outState.putBoolean(StringCodec.decode("", ""), openedFromMain)
    }

    fun isProEnabled() = proEnabled

    fun updateEnhanceState() {
        // The size check keeps an out-of-range selectedIndex from throwing; it then counts as not
        // enhanced. A result counts as enhanced when its file name contains the marker string.
        val haveEnhance = if (obtainImagePaths().size > obtainGridHelper().selectedIndex) {
            obtainImagePaths()[obtainGridHelper().selectedIndex].contains(StringCodec.decode("", ""))
        } else {
            false
        }
        // With pro enabled and an enhanced result selected, the pro label shows, the enhance
        // button switches icon and is disabled. Any other case hides the label and enables the
        // button, overriding the visibility set in onCreate.
        vb.toolbar.proLabel.visibility = if (isProEnabled() && haveEnhance) View.VISIBLE else View.GONE
        vb.enhanceButton.setImageResource(if (isProEnabled() && haveEnhance) R.drawable.fk else R.drawable.fj)
        vb.enhanceButton.isEnabled = !(isProEnabled() && haveEnhance)
    }

    fun switchPanel(mode: Int) {
        // Stored before any view change, so the sz branch of onClick acts on the mode shown last.
        Companion.resultMode = mode
        // For a mode other than 0 or 1, all three views are hidden, the margins and texts are left
        // as they were, and the panel is still shown.
        vb.panelIcon.visibility = if (mode == 1) View.VISIBLE else View.GONE
        vb.saveContinueButton.visibility = if (mode == 1) View.VISIBLE else View.GONE
        vb.createButton.visibility = if (mode == 0) View.VISIBLE else View.GONE
        val params: ViewGroup.MarginLayoutParams =
            (vb.panelTitle.layoutParams as ConstraintLayout.LayoutParams)
        if (mode == 0) {
            EventTracker.log(EventType.PV, StringCodec.decode("", ""))
            // Mode 0 uses one dimension for all four margins; mode 1 only differs in a larger top
            // margin.
            val horizontalMargin = resources.getDimension(R.dimen.o_).toInt()
            val verticalMargin = resources.getDimension(R.dimen.o_).toInt()
            params.setMargins(
                horizontalMargin,
                verticalMargin,
                horizontalMargin,
                verticalMargin
            )
            vb.panelTitle.text = getString(NPFog.d(2127214590))
            vb.panelActionButton.text = getString(NPFog.d(2127214490))
            vb.panelImage.setImageResource(
                R.drawable.gi
            )
        } else if (mode == 1) {
            EventTracker.log(EventType.PV, StringCodec.decode("", ""))
            val horizontalMargin = resources.getDimension(R.dimen.o_).toInt()
            val topMargin = resources.getDimension(R.dimen.np).toInt()
            val verticalMargin = resources.getDimension(R.dimen.o_).toInt()
            params.setMargins(
                horizontalMargin,
                topMargin,
                horizontalMargin,
                verticalMargin
            )
            vb.panelTitle.text = getString(NPFog.d(2127214242))
            vb.panelActionButton.text = getString(NPFog.d(2127214471)) + "!"
            vb.panelImage.setImageResource(
                R.drawable.gk
            )
        }
        // Assigning the params back makes the title lay out again with the new margins.
        vb.panelTitle.layoutParams = params
        vb.promptPanel.visibility = View.VISIBLE
    }

    /**
     * Shows the guide on two runs in total. The first call ever sets addSummer, the second sets
     * secondGuideShown, and every later call hides it. Each flag is stored at once, even when the
     * show is only posted. For example, a fresh install's onCreate posts the first show, a later
     * gr tap shows it immediately, and the third call sets GONE.
     */
    fun showBottomSheet(delay: Boolean) {
        if (!AppPrefs.getBoolean(AppPrefs.Keys.addSummer, false)) {
            if (vb.guideLayout.visibility == View.GONE) {
                // INVISIBLE lets the guide take its layout space before the posted change makes it
                // VISIBLE; a guide that is already visible is left unchanged.
                vb.guideLayout.visibility = View.INVISIBLE
            }
            val showNow = Runnable { vb.guideLayout.visibility = View.VISIBLE }
            if (delay) {
                vb.guideAnchor.post(showNow)
            } else {
                showNow.run()
            }
            AppPrefs.put(AppPrefs.Keys.addSummer, true)
        } else if (!AppPrefs.getBoolean(AppPrefs.Keys.secondGuideShown, false)) {
            if (vb.guideLayout.visibility == View.GONE) {
                vb.guideLayout.visibility = View.INVISIBLE
            }
            val showNow = Runnable { vb.guideLayout.visibility = View.VISIBLE }
            if (delay) {
                vb.guideAnchor.post(showNow)
            } else {
                showNow.run()
            }
            AppPrefs.put(AppPrefs.Keys.secondGuideShown, true)
        } else {
            vb.guideLayout.visibility = View.GONE
        }
    }
}
