package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import A5.A4_2
import F5.I_2
import F5.K_2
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
import androidx.media3.exoplayer.audio.o_2
import androidx.room.t_2
import androidx.room.w_2
import app.callbacks2.ActivityExtraProvider
import app.callbacks2.ActivityValueProvider
import app.callbacks2.AdapterProvider
import app.callbacks2.FinishOnChangeObserver
import app.callbacks2.IntentExtraSupplier
import app.callbacks2.IntentListSupplier
import app.callbacks2.IntentStringSupplier
import app.callbacks2.ResultImageTarget
import app.callbacks2.ResultItemSpacingDecoration
import app.callbacks2.ResultListSupplier
import app.callbacks2.SampleCountProvider
import app.callbacks2.SourceTypeSupplier
import app.callbacks2.SwitchSupplier
import app.callbacks2.WardrobeIntentProvider
import app.callbacks2.WardrobeResultAdapter
import app.callbacks2.WardrobeResultClickHandler
import app.callbacks2.WardrobeResultLambda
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
import app.viewmodel.ReadWardrobeConfigCoroutine
import app.viewmodel.SaveViewModel
import da.r_2
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import data.bean.LanguageBean
import events.EventBus
import fa.Q_2
import kotlin.jvm.internal.g_2
import repository.RunnableTask
import statusbar.StatusBarHelper
import systemui.SystemUiHelper

class WardrobeResultActivity : BaseBindingActivity<AiWardrobeViewModel>(), View.OnClickListener {

    var closeEffectCallback: FinishOnChangeObserver? = null
    val viewModel3: Lazy<SaveViewModel> = viewModels<SaveViewModel>()
    var pendingGenerate: Boolean = false
    var isProUser: Boolean = false
    var fromHome: Boolean = false

    val sourceTypeExtra: Int by K_2.f(SourceTypeSupplier(this, 1))
    val imagePath: String? by K_2.f(WardrobeResultLambda(0, this))
    val sourceId: String by K_2.f(WardrobeIntentProvider(this))
    val processType: LanguageBean by K_2.f(IntentExtraSupplier(this, 1))
    val resultItem: ImageDataBean? by K_2.f(SwitchSupplier(this, 2))
    val imagePaths: List<String> by K_2.f(IntentListSupplier(this, 1))
    val styleKey: String by K_2.f(ActivityExtraProvider(this, 1))
    val flowType: String by K_2.f(IntentStringSupplier(this, 1))
    val previewSizeExtra: Size by K_2.f(ActivityValueProvider(this, 2))
    val thumbnailSize: Int by K_2.f(ResultListSupplier(this, 1))
    val sampleCount: Int by K_2.f(SampleCountProvider(this, 1))
    val resultAdapter: WardrobeResultAdapter by K_2.f(AdapterProvider(2, this))

    override fun getVB(): t2.a_2 = ActivityWardrobeResultBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<AiWardrobeViewModel> = viewModels<AiWardrobeViewModel>()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.animVipBtn -> openProPage(18)

            R.id.aiBtn -> {
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                FirebaseEventLogger.logEvent(AnalyticsEvent.EnhanceProcess, StringDecoder.decode("", ""))
                GenerateLoadingActivity.LoadingLauncher.start(this, imagePath, 1, sourceId, imagePaths, 0, processType, getCurrentItem(), styleKey)
            }

            R.id.cl_main_ad -> {
                updateLoadingOverlay(isInit = false)
            }

            R.id.cl_setting -> {
                (getVb() as ActivityWardrobeResultBinding).clSetting.visibility = View.GONE
            }

            R.id.closeIV -> {
                onBackPressed()
            }

            R.id.cropBtn -> {
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                MediaSelectActivity.Launcher.start2(this, 5, getCurrentItem(), false, 6)
                ImageSourceUtil.isReady = true
            }

            R.id.enablePro -> {
                val d = getCurrentItem() ?: return
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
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

            R.id.pageRef -> {
                ((getVb() as ActivityWardrobeResultBinding).clSetting).visibility = View.GONE
                FirebaseEventLogger.logEvent(getResultPageEvent(), StringDecoder.decode("", ""))
                submitResult()
            }

            R.id.pull_down -> {
                val w = (getVb() as ActivityWardrobeResultBinding).llTransform.width.toFloat()
                val tx = (getVb() as ActivityWardrobeResultBinding).llTransform.translationX
                when (tx) {
                    0.0f -> animateSlide(0f, w)
                    w -> animateSlide(w, 0f)
                }
            }

            R.id.tryAgainBtn -> {
                ((getVb() as ActivityWardrobeResultBinding).clSetting).visibility = View.GONE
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
        SystemUiHelper.setup(this)
        isProUser = AppPrefs.hasAccess()
        if (!isProUser) {
            // FLAG_SECURE: no screenshots of the result for non-pro users
            window.setFlags(8192, 8192)
        }
        savedInstanceState?.let {
            fromHome = it.getBoolean(StringDecoder.decode("", ""))
            pendingGenerate = it.getBoolean(StringDecoder.decode("", ""))
        }
        updateLoadingOverlay(true)
        val isLocal = getSourceType() == 1
        (getVb() as ActivityWardrobeResultBinding).topBar.tvTitle.text = if (isLocal) {
            getString(R.string.tab_from_local)
        } else {
            getCurrentItem()?.imageName ?: ""
        }
        (getVb() as ActivityWardrobeResultBinding).topBar.leftIcon.setImageResource(R.drawable.vec_wr_back)
        (getVb() as ActivityWardrobeResultBinding).topBar.rightIcon.visibility = View.VISIBLE
        (getVb() as ActivityWardrobeResultBinding).topBar.tvTitle.visibility = View.VISIBLE
        (getVb() as ActivityWardrobeResultBinding).topBar.leftIcon.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).topBar.rightIcon.setOnClickListener(this)
        if (!isProUser) {
            if (getCurrentItem()?.isPro == true) {
                (getVb() as ActivityWardrobeResultBinding).animVipBtn.visibility = View.VISIBLE
                (getVb() as ActivityWardrobeResultBinding).animVipBtn.setOnClickListener(this)
            }
        }
        (getVb() as ActivityWardrobeResultBinding).aiBtn.visibility = View.VISIBLE
        (getVb() as ActivityWardrobeResultBinding).pullDown.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).layoutHome.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).clSetting.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).tryAgainBtn.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).cropBtn.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).aiBtn.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).pageRef.setOnClickListener(this)
        (getVb() as ActivityWardrobeResultBinding).clMainAd.setOnClickListener(this)
        val skip = (getVb() as ActivityWardrobeResultBinding).tvSkip
        val underlined = SpannableString((getVb() as ActivityWardrobeResultBinding).tvSkip.text)
        underlined.setSpan(UnderlineSpan(), 0, (getVb() as ActivityWardrobeResultBinding).tvSkip.text.length, 0)
        skip.text = underlined

        val previewWidth = getPreviewSize().width
        val previewHeight = getPreviewSize().height
        (com.bumptech.glide.c_2.d(this).c(this) as u.c_2).x(imagePath).O(previewWidth, previewHeight)
            .F((getVb() as ActivityWardrobeResultBinding).ivImg)
        (getVb() as ActivityWardrobeResultBinding).touchPad.setOnTouchListener(WardrobeTouchListener(this))
        val res = imagePaths.firstOrNull()
        if (res == null) {
            Logger2.log(StringDecoder.decode("", ""), "showResultImage null $imagePaths")
        } else {
            val folder = AppPaths.getImageDir()
            val toLoadImage = folder + res
            Logger2.log(StringDecoder.decode("", ""),
                "showResultImage: ${getPreviewSize().width}, ${getPreviewSize().height}, $toLoadImage")
            val image = (com.bumptech.glide.c_2.d(this@WardrobeResultActivity).c(this@WardrobeResultActivity) as u.c_2).x(toLoadImage)
            val thumb: u.b_2<Drawable> = (com.bumptech.glide.c_2.d(this@WardrobeResultActivity).c(this@WardrobeResultActivity) as u.c_2).x(toLoadImage)
            val thumbSize = thumbnailSize
            val request = image.L(thumb.q(thumbSize, thumbSize) as u.b_2<Drawable>)
                .O(getPreviewSize().width, getPreviewSize().height).v(D3.b_2(toLoadImage))
            request.E(ResultImageTarget((getVb() as ActivityWardrobeResultBinding).ivImgResult), null, request, E3.e_2.a)
        }

        if (getCurrentItem()?.styleType == 5) {
            (getVb() as ActivityWardrobeResultBinding).rvMain.addItemDecoration(
                ResultItemSpacingDecoration(this@WardrobeResultActivity)
            )
            val rv = (getVb() as ActivityWardrobeResultBinding).rvMain
            val wAdapter = resultAdapter
            val wClickHandler = WardrobeResultClickHandler(wAdapter, this@WardrobeResultActivity)
            wAdapter.itemClickListener = wClickHandler
            rv.adapter = wAdapter
            val vm = getVm()
            A4_2.k(I_2.d(vm), Q_2.b, ReadWardrobeConfigCoroutine(vm, getCurrentItem(), null), 2)
        }

        val hd = r_2.r(styleKey, 0.toString())
        if ((getVb() as ActivityWardrobeResultBinding).aiBtn.visibility == View.VISIBLE) {
            (getVb() as ActivityWardrobeResultBinding).aiBtn.setImageResource(if (hd) R.drawable.vec_fullhd else R.drawable.full_hd_3)
            (getVb() as ActivityWardrobeResultBinding).aiBtn.isEnabled = !hd
        }

        if (getCurrentItem()?.styleType == 5) {
            getVm().wardrobeList.observe(this, ChangeObserver(t_2(2, this)))
        }

        viewModel3.value.resultLiveData.observe(this, ChangeObserver(w_2(1, this)))

        if (closeEffectCallback == null) {
            val ob = FinishOnChangeObserver(this)
            if (EventBus.instance == null) {
                synchronized(EventBus::class.java) {
                    if (EventBus.instance == null) {
                        EventBus.instance = EventBus()
                    }
                }
            }
            EventBus.instance!!.channel("close_effect_result_page").observeForever(ob)
            closeEffectCallback = ob
        }
        ActivityStack.finishActivity(GenerateLoadingActivity::class.java)
        FirebaseEventLogger.logPageView(getSourceType(), StringDecoder.decode("", ""))
        if (AppPrefs.getIntOrDefault(AppPrefs.Keys.getUserFlowStepKey(), 1) == 1 && AppPrefs.getBooleanOrDefault(AppPrefs.Keys.userFlowKey.value, true)) {
            AppPrefs.setValue(AppPrefs.Keys.userFlowKey.value, false)
            FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, StringDecoder.decode("", ""))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(StringDecoder.decode("", ""), fromHome)
        outState.putBoolean(StringDecoder.decode("", ""), pendingGenerate)
    }

    override fun onResume() {
        super.onResume()
        if (!isProUser && AppPrefs.hasAccess()) {
            isProUser = true
            (getVb() as ActivityWardrobeResultBinding).animVipBtn.visibility = View.GONE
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
                getVm().loadData(this, null)
            }
        }
    }

    fun openProPage(entryId: Int) {
        startActivity(Intent(this, ProActivity::class.java).putExtra(StringDecoder.decode("", ""), entryId))
    }

    fun isWardrobeFlow() = flowType == StringDecoder.decode("", "") || flowType == StringDecoder.decode("", "")

    fun getSourceType() = sourceTypeExtra

    fun getCurrentItem() = resultItem

    fun getPreviewSize(): Size = previewSizeExtra

    fun getResultPageEvent() = when {
        getCurrentItem()?.styleType == 5 -> AnalyticsEvent.WardrobeResultPageClick
        getCurrentItem()?.styleType == 1 -> AnalyticsEvent.EnhancerResultPageClick
        else -> AnalyticsEvent.ResultPageClick
    }

    fun launchGenerate(d: ImageDataBean) {
        FirebaseEventLogger.logEvent(AnalyticsEvent.AIWardrobeProcess, StringDecoder.decode("", ""))
        GenerateLoadingActivity.LoadingLauncher.start(this, imagePath, d.styleType, sourceId, null, 0, processType, d, "")
    }

    fun updateLoadingOverlay(isInit: Boolean) {
        val d = getCurrentItem()
        if (d != null && d.styleType == 1 || isWardrobeFlow()) {
            if (AppPrefs.loadAiTimes() and 2 == 0) {
                AppPrefs.cachedAiTimes = AppPrefs.loadAiTimes() or 2
                AppPrefs.setValue(AppPrefs.Keys.aiTimesKey.value, AppPrefs.cachedAiTimes)
            }
        } else {
            if (!AppPrefs.getBooleanOrDefault(AppPrefs.Keys.firstOverlayKey.value, false)) {
                val clAd = (getVb() as ActivityWardrobeResultBinding).clMainAd
                if (clAd.visibility == View.GONE) {
                    (getVb() as ActivityWardrobeResultBinding).clMainAd.visibility = View.INVISIBLE
                }
                val r2 = RunnableTask(this, 2)
                if (isInit) {
                    (getVb() as ActivityWardrobeResultBinding).clMain.post(r2)
                } else {
                    r2.run()
                }
                AppPrefs.setValue(AppPrefs.Keys.firstOverlayKey.value, true)
            } else if (!AppPrefs.getBooleanOrDefault(AppPrefs.Keys.secondOverlayKey.value, false)) {
                val clAd2 = (getVb() as ActivityWardrobeResultBinding).clMainAd
                if (clAd2.visibility == View.GONE) {
                    (getVb() as ActivityWardrobeResultBinding).clMainAd.visibility = View.INVISIBLE
                }
                val r3 = o_2(3, this)
                if (isInit) {
                    (getVb() as ActivityWardrobeResultBinding).clMain.post(r3)
                } else {
                    r3.run()
                }
                AppPrefs.setValue(AppPrefs.Keys.secondOverlayKey.value, true)
            } else {
                (getVb() as ActivityWardrobeResultBinding).clMainAd.visibility = View.GONE
            }
        }
    }

    fun animateSlide(from: Float, to: Float) {
        val anim: Animator = ObjectAnimator.ofFloat(
            (getVb() as ActivityWardrobeResultBinding).llTransform,
            StringDecoder.decode("", ""), from, to
        )
        anim.duration = 200L
        if (!anim.isRunning) {
            anim.start()
        }
    }

    fun setResultMode(i: Int) {
        resultMode = i
        (getVb() as ActivityWardrobeResultBinding).tipsLayout.visibility = if (i == 1) View.VISIBLE else View.GONE
        (getVb() as ActivityWardrobeResultBinding).pageRef.visibility = if (i == 1) View.VISIBLE else View.GONE
        (getVb() as ActivityWardrobeResultBinding).layoutHome.visibility = if (i == 0) View.VISIBLE else View.GONE
        val lp = (getVb() as ActivityWardrobeResultBinding).title.layoutParams as ConstraintLayout.LayoutParams
        when (i) {
            0 -> {
                FirebaseEventLogger.logPageView(getSourceType(), StringDecoder.decode("", ""))
                val pad = resources.getDimension(R.dimen.ResultTitlePadding).toInt()
                lp.setMargins(pad, pad, pad, pad)
                (getVb() as ActivityWardrobeResultBinding).title.text = getString(R.string.fixed_content)
                (getVb() as ActivityWardrobeResultBinding).tryAgainBtn.text = getString(R.string.try_again_capitalize)
                (getVb() as ActivityWardrobeResultBinding).modeIcon.setImageResource(R.drawable.vec_generate)
            }

            1 -> {
                FirebaseEventLogger.logPageView(getSourceType(), StringDecoder.decode("", ""))
                val sideMargin = resources.getDimension(R.dimen.ResultTitlePadding).toInt()
                val topMargin = resources.getDimension(R.dimen.TipTitlePadding).toInt()
                val bottom = resources.getDimension(R.dimen.ResultTitlePadding).toInt()
                lp.setMargins(sideMargin, topMargin, sideMargin, bottom)
                (getVb() as ActivityWardrobeResultBinding).title.text = getString(R.string.tip_title)
                (getVb() as ActivityWardrobeResultBinding).tryAgainBtn.text = getString(R.string.boost_etch) + "!"
                (getVb() as ActivityWardrobeResultBinding).modeIcon.setImageResource(R.drawable.full_hd_2)
            }
        }
        (getVb() as ActivityWardrobeResultBinding).title.layoutParams = lp
        (getVb() as ActivityWardrobeResultBinding).clSetting.visibility = View.VISIBLE
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            // Releasing the compare touch shows the result image again
            if (touchArmed) {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                touchArmed = false
                (getVb() as ActivityWardrobeResultBinding).ivImgResult.visibility = View.VISIBLE
                (getVb() as ActivityWardrobeResultBinding).ivImg.visibility = View.INVISIBLE
                return true
            }
        }
        if (ev?.action == MotionEvent.ACTION_UP) {
            touchArmed = false
        }
        return super.dispatchTouchEvent(ev)
    }

    class ChangeObserver(private val callback: (Any?) -> Unit) : Observer<Any?>, g_2 {
        override fun onChanged(value: Any?) = callback(value)
        override fun a(): (Any?) -> Unit = callback

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is g_2) {
                return callback == other.a()
            }
            return false
        }

        override fun hashCode() = callback.hashCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            com.bumptech.glide.c_2.c(this).b()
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

    override fun onBackPressed() {
        if (((getVb() as ActivityWardrobeResultBinding).clSetting).visibility == View.VISIBLE) {
            ((getVb() as ActivityWardrobeResultBinding).clSetting).visibility = View.GONE
        } else if ((getVb() as ActivityWardrobeResultBinding).clMainAd.visibility == View.VISIBLE) {
            ((getVb() as ActivityWardrobeResultBinding).clMainAd).visibility = View.GONE
        } else {
            if (!fromHome) {
                if (isWardrobeFlow()) {
                    MediaSelectActivity.Launcher.start2(this, 5, getCurrentItem(), true, 6)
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

    var touchArmed: Boolean = false

    fun submitResult() {
        val first = imagePaths.firstOrNull() ?: return
        val pathPrefix = AppPaths.getImageDir()
        val filePath = pathPrefix + first
        showDialogLoading(cancelable = true)
        viewModel3.value.saveImage(this, filePath)
    }

    companion object {
        var resultMode: Int = -1
    }
}
