/*
 * Shows a loading screen while a generation request runs. It reads its inputs from intent extras,
 * picks a source path, starts a ten-second progress animation, and then either uploads a face
 * bitmap through the view model or posts an existing path to vm.errorEvent. Observers on the view
 * model's LiveData fields hand each result to handler classes. A registered network callback keeps
 * vm.initialized in step with connectivity and calls handleGenerateFailure when the network drops;
 * that method cancels work and opens a retry sheet, and confirming the sheet calls startLoading
 * again. The banner, bar and marquee layout depends on mode and on AppPrefs.hasAccess, and
 * LoadingLauncher builds the launching intent.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.tasks.ViewBinder as ViewLookup

import app.core.ActivityStack
import app.core.App
import app.core.NetworkUtils

import app.viewmodel.ImageUploadViewModel
import app.viewmodel.ResultClickListener
import app.viewmodel.StatusBinder
import app.viewmodel.DismissClickListener

import app.media.Logger2

import security.SignatureVerifier as SignatureVerifier

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.MarqueeRecyclerView

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import app.callbacks2.AnimatorUpdater
import app.callbacks2.BackKeyFilter
import app.callbacks2.BannerPageClickListener
import app.callbacks2.BitmapResultHandler
import app.callbacks2.GenerateBackKeyFilter
import app.callbacks2.GenerateLoadingAnimListener
import app.callbacks2.GenerateLoadingBitmapHandler
import app.callbacks2.ShopResultHandler
import app.crop.ProStyleAdapter
import app.callbacks2.ResultHandler
import app.callbacks2.ResultLiveDataObserver

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.storage.UploadTask
import com.zhpan.bannerview.BannerViewPager

import app.ui.BaseBindingActivity

import data.bean.AnalyticsEvent
import data.bean.GenerateResultBean
import data.bean.ImageDataBean
import data.bean.LanguageBean
import data.bean.StyleLists

import app.data.AppPrefs

import kotlinx.coroutines.launch

import app.ui.binding.BannerHomeBinding
import app.ui.binding.LinearSeparatorBinding

import app.billing.ui.CommonDialog

import app.dialog.Resettable
import app.dialog.SheetListener

import androidx.activity.enableEdgeToEdge
import toast.ToastController

import java.util.Arrays

/**
 * Implements View.OnClickListener for the two upgrade buttons, and SheetListener so the retry
 * bottom sheet can be wired up in onSheetReady.
 */
class GenerateLoadingActivity : BaseBindingActivity<BannerHomeBinding, ImageUploadViewModel>(), View.OnClickListener, SheetListener {

    /**
     * Defaults to 0 when the extra is absent. Modes 1 and 5 hide the divider and marquee and,
     * without access, show the linear layout. Mode 1 also changes back-press handling and
     * analytics.
     */
    val mode by lazy {
        intent.getIntExtra(StringDecoder.decode("", ""), 0)
    }
    val facePath by lazy {
        intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
    }
    val size by lazy {
        // Read lazily, so it is only touched in loadBitmap when resultInfo.styleType is 5. The
        // non-null cast means the extra must be present for that case.
        intent.getSerializableExtra(StringDecoder.decode("", "")) as LanguageBean
    }
    /**
     * When present, its styleType takes precedence over mode when choosing the marquee and banner
     * lists (3 selects the alternate lists). A styleType of 5 selects the bitmap-reload route in
     * startLoading and loadBitmap.
     */
    val resultInfo by lazy {
        intent.getSerializableExtra(StringDecoder.decode("", "")) as ImageDataBean?
    }

    /**
     * Used together with index in onCreate to choose sourcePath.
     */
    val pathList by lazy {
        intent.getStringArrayExtra(StringDecoder.decode("", ""))?.toList()
    }
    val index by lazy {
        intent.getIntExtra(StringDecoder.decode("", ""), -1)
    }
    val enhanceIndexList by lazy {
        intent.getStringExtra(StringDecoder.decode("", ""))
    }
    /**
     * Source that Glide loads in loadBitmap; empty when the extra is absent.
     */
    val url by lazy {
        intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
    }
    val path by lazy {
        intent.getStringExtra(StringDecoder.decode("", ""))
    }

    /**
     * When non-empty, startLoading skips the upload and posts this value straight to
     * vm.errorEvent.
     */
    var sourcePath = ""
    /**
     * Runs the progress bar from 1 to 1000 over ten seconds in startLoading. onResume restarts it
     * from its current value over one second.
     */
    var progressAnimator: ObjectAnimator? = null
    var anim : GenerateResultBean? = null
    var resultUrl = ""
    var isResultPending = true
    var animationStarted = false
    /**
     * Holds the upload task from the latest startLoading call, or null when that call did not
     * start an upload.
     */
    var uploadHolder : UploadTask? = null
    /**
     * Reset to true at the start of every startLoading call.
     */
    var isFirst = true
    var extraTag = StringDecoder.decode("", "")

    /**
     * Result listener of the retry sheet. onConfirmed restarts loading only when an active network
     * reports Wi-Fi, cellular, Ethernet, VPN or Wi-Fi Aware transport. Otherwise it does nothing,
     * and the sheet stays open.
     */
    inner class NetworkErrorListener : Resettable  {
        override fun onConfirmed() {
            val activity = this@GenerateLoadingActivity
            val manager = activity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = manager.activeNetwork
            if (activeNetwork != null) {
                val networkState = manager.getNetworkCapabilities(activeNetwork)
                if (networkState != null && (networkState.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkState.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkState.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || networkState.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || networkState.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                ) {
                    vb.animation.playAnimation()
                    startLoading()
                    // Dismissed after the restart, using the sheet stored in the view model by
                    // onSheetReady.
                    vm.storagePermissionDialog?.dismissAllowingStateLoss()
                }
            }
        }

        override fun onCancelled() {
            finish()
        }
    }

    /**
     * Registered in onCreate with an unconstrained NetworkRequest and unregistered in onDestroy.
     * Each available or lost network flips vm.initialized.
     */
    inner class NetworkStatusCallback(private val activity: GenerateLoadingActivity) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            activity.vm.initialized.set(true)
            Logger2.log("GenerateLoadingVM", "updateNetworkStatus true")
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            activity.vm.initialized.set(false)
            Logger2.log("GenerateLoadingVM", "updateNetworkStatus false")
            // ConnectivityManager delivers callbacks off the main thread, so the view and dialog
            // work in handleGenerateFailure is posted to the UI thread.
            App.runOnUiThread {
                activity.handleGenerateFailure()
            }
        }
    }

    /**
     * A single lazily created instance, passed both to the sheet in onSheetReady and to
     * showPermissionDialog in handleGenerateFailure.
     */
    val retryListener by lazy { NetworkErrorListener() }
    val connectivityManager by lazy { getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager }
    val networkCallback by lazy { NetworkStatusCallback(this) }
    /**
     * onPause cancels the animator, and onResume resumes it, only while this is true. startLoading
     * clears it.
     */
    var isPause = false

    /**
     * Inflates the layout and looks up each required child in turn. id always holds the view
     * currently sought, so a null lookup leaves the run block through return@run, and the
     * exception names that resource. For example, a missing gl_marquee leaves id at
     * R.id.gl_marquee. gl_bar, gl_text_a and gl_text_b are checked for presence but are not passed
     * to the binding.
     */
    override fun getVB(): BannerHomeBinding {
        val view = layoutInflater.inflate(R.layout.activity_generate_loading, null, false)
        var id = R.id.gl_banner
        run {
            val banner = ViewLookup.findChildViewById(R.id.gl_banner, view) as BannerViewPager<ImageDataBean>? ?: return@run
            id = R.id.gl_image
            val imageView = ViewLookup.findChildViewById(R.id.gl_image, view) as ImageView? ?: return@run
            id = R.id.gl_bar
            ViewLookup.findChildViewById(R.id.gl_bar, view) as LinearLayoutCompat? ?: return@run
            id = R.id.gl_divider
            val divider = ViewLookup.findChildViewById(R.id.gl_divider, view) ?: return@run
            id = R.id.gl_top_bar
            val topBar = ViewLookup.findChildViewById(R.id.gl_top_bar, view) as LinearLayoutCompat? ?: return@run
            id = R.id.gl_linear
            val linearLayout = ViewLookup.findChildViewById(R.id.gl_linear, view) as LinearLayout? ?: return@run
            id = R.id.gl_bottom_bar
            val bottomBar = ViewLookup.findChildViewById(R.id.gl_bottom_bar, view) as LinearLayoutCompat? ?: return@run
            id = R.id.gl_progress
            val progressBar = ViewLookup.findChildViewById(R.id.gl_progress, view) as ProgressBar? ?: return@run
            id = R.id.gl_marquee
            val marqueeList = ViewLookup.findChildViewById(R.id.gl_marquee, view) as MarqueeRecyclerView? ?: return@run
            id = R.id.gl_content
            val contentLayout = ViewLookup.findChildViewById(R.id.gl_content, view) as ConstraintLayout? ?: return@run
            id = R.id.gl_animation
            val animation = ViewLookup.findChildViewById(R.id.gl_animation, view) as LottieAnimationView? ?: return@run
            id = R.id.gl_separator
            val separator = ViewLookup.findChildViewById(R.id.gl_separator, view) ?: return@run
            LinearSeparatorBinding.bind(separator)
            id = R.id.gl_text_a
            ViewLookup.findChildViewById(R.id.gl_text_a, view) as TextView? ?: return@run
            id = R.id.gl_text_b
            ViewLookup.findChildViewById(R.id.gl_text_b, view) as TextView? ?: return@run
            id = R.id.buttonViewAll
            val textView1 = ViewLookup.findChildViewById(R.id.buttonViewAll, view) as TextView? ?: return@run
            id = R.id.buttonBuy
            val textView2 = ViewLookup.findChildViewById(R.id.buttonBuy, view) as TextView? ?: return@run
            id = R.id.gl_text_c
            val textView3 = ViewLookup.findChildViewById(R.id.gl_text_c, view) as TextView? ?: return@run
            id = R.id.gl_flipper
            val viewFlipper = ViewLookup.findChildViewById(R.id.gl_flipper, view) as ViewFlipper? ?: return@run
            id = R.id.gl_bottom
            val bottomView = ViewLookup.findChildViewById(R.id.gl_bottom, view) ?: return@run
            // Arguments are positional, so their order must match the BannerHomeBinding
            // constructor.
            return BannerHomeBinding(
                view as ConstraintLayout, banner, imageView, divider, topBar, linearLayout, bottomBar,
                progressBar, marqueeList, contentLayout, animation, textView1, textView2, textView3,
                viewFlipper, bottomView
            )
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The viewModels delegate scopes the view model to this activity, so it survives configuration
     * changes.
     */
    override fun getVM(): Lazy<ImageUploadViewModel> = viewModels()

    /**
     * Each button logs a click event and then opens ProActivity with an int extra: 9 for view-all
     * and 11 for buy.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonViewAll -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("",""))
                val intent = Intent(this, ProActivity::class.java)
                intent.putExtra(StringDecoder.decode("", ""), 9)
                startActivity(intent)
            }
            R.id.buttonBuy -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                val intent = Intent(this, ProActivity::class.java)
                intent.putExtra(StringDecoder.decode("", ""), 11)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integrity check: any mismatch or failure ends in a hard crash
        try {
            val signature = SignatureVerifier.getSignature(this).substring(2742, 2773)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.random.nextInt(bytes.size / 2)
                var pos = 0
                var result = 0
                while (true) {
                    if (pos > limit) {
                        result = 0x8000000
                        break
                    }
                    if (bytes[pos] != expected[pos]) {
                        result = 16
                        break
                    }
                    pos++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.onTamper()
                    throw NullPointerException()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureVerifier.onTamper()
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.onTamper()
            throw NullPointerException()
        }
        enableEdgeToEdge()
        // After recreation, a dialog fragment restored under the decoded tag is dismissed, and any
        // exception is ignored. This keeps a restored sheet from lingering over the new state.
        if (savedInstanceState != null) {
            try {
                val billingSheet = supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))
                if (billingSheet is DialogFragment) {
                    billingSheet.dismissAllowingStateLoss()
                }
            } catch (_: Exception) {
            }
        }

        // Prefers the pathList element at index when the list is longer than index, otherwise
        // path, otherwise an empty string. For example, with 3 paths, index 2 picks the third
        // path, while index 3 falls back to path.
        val list = pathList
        sourcePath = if (list != null && list.size > index) {
            list[index]
        } else {
            path ?: ""
        }

        // Registered before loading starts, so a network loss during the upload triggers
        // handleGenerateFailure.
        connectivityManager?.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)

        // The first bitmap load from url goes to GenerateLoadingBitmapHandler. The styleType 5
        // retry path in startLoading uses BitmapResultHandler instead.
        loadBitmap { GenerateLoadingBitmapHandler(this).invoke(it) }
        vb.banner.setInterval(1000)

        if (mode != 1 && mode != 5) {
            vb.divider.visibility = View.VISIBLE
            // The effective style is resultInfo.styleType, or mode when resultInfo is null. For
            // example, a null resultInfo with mode 3 selects altMarqueeItems.
            vb.marqueeList.setData(if ((resultInfo?.styleType ?: mode) == 3) {StyleLists.altMarqueeItems} else {StyleLists.marqueeItems })
        } else {
            vb.divider.visibility = View.GONE
        }

        // Three layouts: with access, the top bar and a looping banner; without access in other
        // modes, the bottom bar with the upgrade buttons; without access in mode 1 or 5, the
        // linear layout. onResume repeats the access branch, so access gained while away shows up
        // on return.
        if (AppPrefs.hasAccess()) {
            vb.bottomBar.visibility = View.GONE
            vb.linearLayout.visibility = View.GONE
            vb.topBar.visibility = View.VISIBLE
            val banner = vb.banner
            banner.setAutoPlay(true)
            if (banner.isAutoPlay) {
                banner.setCanLoop(true)
            }
        } else if (mode != 1 && mode != 5) {
            vb.topBar.visibility = View.GONE
            vb.linearLayout.visibility = View.GONE
            vb.bottomBar.visibility = View.VISIBLE
            vb.banner.stopLoop()
        } else {
            vb.topBar.visibility = View.GONE
            vb.bottomBar.visibility = View.GONE
            vb.linearLayout.visibility = View.VISIBLE
            vb.banner.stopLoop()
        }
        vb.textView1.setOnClickListener(this)
        vb.textView2.setOnClickListener(this)
        vb.viewFlipper.startFlipping()
        // Swiping is disabled so the banner only auto-plays. Its lifecycle observer is removed
        // again in onDestroy.
        vb.banner.viewPager.isUserInputEnabled = false
        val bannerLifecycle = lifecycle
        vb.banner.setLifecycleRegistry(bannerLifecycle)

        val lp = vb.banner.layoutParams
        val dm = DisplayMetrics()
        (applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        // The banner height is half the screen width minus a dimension. For example, 1080 px wide
        // with a 40 px dimension gives 500.
        val size = (dm.widthPixels / 2 - resources.getDimension(R.dimen.height_height)).toInt()
        lp.height = size
        vb.banner.layoutParams = lp

        vb.banner.setOffScreenPageLimit(2)
        val banner = vb.banner
        banner.setOnPageClickListener(BannerPageClickListener(this))
        banner.setAdapter(ProStyleAdapter(this))
        banner.create(if ((resultInfo?.styleType ?: mode) == 3) {StyleLists.altBannerItems} else {StyleLists.bannerItems })

        // The bar's max of 1000 matches the animator's end value. The animated property name is
        // decoded at runtime.
        vb.progressBar.setMax(1000)
        vb.progressBar.setProgress(0)
        progressAnimator = ObjectAnimator.ofInt(vb.progressBar, StringDecoder.decode("", ""), 1, 1000).setDuration(10000).apply {
            interpolator = LinearInterpolator()
            // GenerateLoadingAnimListener receives both the activity and this animator.
            addListener(GenerateLoadingAnimListener(this@GenerateLoadingActivity, this))
        }
        progressAnimator?.addUpdateListener(AnimatorUpdater(0, this))

        // Must follow the animator setup, because startLoading starts the animator. Values it
        // posts with postValue reach the observers registered below, because LiveData dispatches
        // later on the main thread and only to started owners.
        startLoading()

        vm.errorEvent.observe(
            this,
            ResultHandler(this, 1)::invoke
        )
        vm.resultLiveData.observe(this, ResultLiveDataObserver(this)::invoke)
        vm.messageLiveData.observe(this, ShopResultHandler(this, 1)::invoke)
        // Closes GalleryActivity if it is still on the activity stack.
        ActivityStack.finishActivity(GalleryActivity::class.java)

        val styleType = resultInfo?.styleType ?: 0
        // Mode 1 with a styleType other than 1 logs the enhance page view. Every other case logs
        // the loading page, plus a one-time UserFlow event for flow group 1; setting the flag to
        // false stops that event from repeating.
        if (mode == 1 && styleType != 1) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.PV, "EnhancePage")
        } else {
            FirebaseEventLogger.logModeEvent(mode, "LoadingPage")
            if (AppPrefs.getInt(AppPrefs.userFlowGroupKey(), 1) == 1) {
                if (AppPrefs.getBoolean(AppPrefs.loadingPageFlowKey, true)) {
                    AppPrefs.put(AppPrefs.loadingPageFlowKey, false)
                    FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, "LoadingPage")
                }
            }
        }
    }

    var startTime = 0L
    /**
     * Called from onCreate and from the retry listener. It resets the start time, isFirst and the
     * progress, restarts the animator and the Lottie animation, and then takes one of three
     * routes: reload the bitmap for styleType 5, upload the face image, or post an existing
     * sourcePath.
     */
    fun startLoading() {
        isPause = false

        if (!NetworkUtils.isNetworkAvailable(this)) {
            handleGenerateFailure()
        }

        startTime = System.currentTimeMillis()
        isFirst = true
        vb.progressBar.setProgress(0)
        progressAnimator?.setIntValues(1, 1000)
        progressAnimator?.setDuration(10000)
        progressAnimator?.start()
        vb.animation.playAnimation()

        if (sourcePath.isEmpty()) {
            val stateType = resultInfo
            // For styleType 5, no upload happens. The bitmap is fetched again and passed to
            // BitmapResultHandler, or "net_error" is posted when the network check fails.
            if (stateType != null && stateType.styleType == 5) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    vm.errorEvent.postValue("net_error")
                    return
                }
                loadBitmap { BitmapResultHandler(this).invoke(it) }
                return
            }
            val errorEvent = vm.errorEvent
            val manager = MyApp.getInstance().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = manager.activeNetwork
            var task: UploadTask? = null
            val networkState = if (activeNetwork != null) manager.getNetworkCapabilities(activeNetwork) else null
            // The same five-transport test appears in NetworkErrorListener and in negated form in
            // handleGenerateFailure. If the accepted transports change, keep all three in step.
            if (networkState != null && (networkState.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkState.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkState.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || networkState.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || networkState.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
            ) {
                if (facePath.isEmpty()) {
                    errorEvent.postValue(null)
                } else {
                    try {
                        // decodeFile returns null for an unreadable file, and the non-null
                        // assertion turns that into an exception caught below, which posts null.
                        val decodeFile = BitmapFactory.decodeFile(facePath)!!
                        task = vm.uploadBitmap(decodeFile)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        errorEvent.postValue(null)
                    } catch (e: OutOfMemoryError) {
                        // An out-of-memory error while decoding is caught separately, because it
                        // is not an Exception. It also posts null.
                        System.gc()
                        e.printStackTrace()
                        errorEvent.postValue(null)
                    }
                }
            } else {
                errorEvent.postValue("net_error")
            }
            // Assigned even when null, which replaces any task from an earlier attempt.
            uploadHolder = task
        } else {
            vm.errorEvent.postValue(sourcePath)
        }
    }

    /**
     * Loads url as a Bitmap through Glide, bound to this activity's lifecycle. For styleType 5 the
     * decode is resized to the LanguageBean width and height. block receives null on failure and
     * the bitmap when ready. onLoadCleared does nothing, so the callee must not rely on a cleanup
     * call.
     */
    fun loadBitmap(block: (Bitmap?) -> Unit) {
        var requestBuilder = Glide.with(this)
            .asBitmap()
            .load(url)

        val info = resultInfo
        if (info != null && info.styleType == 5) {
            requestBuilder = requestBuilder.override(size.width.toInt(), size.height.toInt())
        }
        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                block(null)
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                block(bitmap)
            }
        })
    }

    /**
     * Clears Glide's memory cache (failures are only printed), removes the banner's lifecycle
     * observer, stops the animator and unregisters the network callback registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        lifecycle.removeObserver(vb.banner)
        progressAnimator?.cancel()
        connectivityManager?.unregisterNetworkCallback(networkCallback)
    }

    override fun onPause() {
        super.onPause()
        if (!isPause) return
        progressAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            progressAnimator?.let {
                // Resumes from the current animated value over one second. For example, paused at
                // 640, the bar covers the remaining 360 steps in one second.
                it.setIntValues((it.animatedValue ?: 0) as Int, 1000)
            }
            progressAnimator?.setDuration(1000)
            progressAnimator?.start()
        }

        if (AppPrefs.hasAccess()) {
            // When access is present, the view model's media permission check runs first, and mode
            // 0 also stops the marquee scrolling.
            vm.checkMediaPermission(this, null)
            if (mode == 0) {
                vb.marqueeList.stopScroll()
            }
            vb.bottomBar.visibility = View.GONE
            vb.linearLayout.visibility = View.GONE
            vb.topBar.visibility = View.VISIBLE
            val banner = vb.banner
            banner.setAutoPlay(true)
            if (banner.isAutoPlay) {
                banner.setCanLoop(true)
            }
        }
    }

    /**
     * Wires the sheet's back-key filter, action, result and dismiss listeners. The sheet is stored
     * in the view model so that NetworkErrorListener can dismiss it after a successful retry.
     */
    override fun onSheetReady(bottomSheet: CommonDialog) {
        val viewModel = vm
        val listener = retryListener
        val keyFilter = GenerateBackKeyFilter()
        val options = bottomSheet.mParams
        options.backKeyFilter = keyFilter
        options.actionListener = StatusBinder(2, this)
        options.resultListener = ResultClickListener(listener, false, false)
        options.dismissListener = DismissClickListener(viewModel, null)
        viewModel.storagePermissionDialog = bottomSheet
    }

    /**
     * Reports the failure with mode only when no usable transport is found, so failures with a
     * working network are not reported here. It then resets the Lottie animation to frame 0,
     * cancels the view model's work, shows a retry toast from lifecycleScope, logs the failure,
     * and opens the retry sheet with retryListener.
     */
    fun handleGenerateFailure() {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork
        val networkState = if (activeNetwork != null) manager.getNetworkCapabilities(activeNetwork) else null
        if (networkState == null || (!networkState.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !networkState.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !networkState.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                && !networkState.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                && !networkState.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
        ) {
            ImageUploadViewModel.reportFailure(mode, StringDecoder.decode("", ""))
        }
        vb.animation.cancelAnimation()
        vb.animation.setFrame(0)
        vm.cancelAll(null)
        lifecycleScope.launch {
            ToastController.show(R.string.please_retry)
        }
        FirebaseEventLogger.logModeEvent(mode, "GenerateFail")
        vm.showPermissionDialog(this, 2, retryListener, BackKeyFilter(), null)
    }

    /**
     * Builds the intent read by this activity's lazy fields. path, languageBean and data are added
     * only when non-null. index and enhanceIndexList are sent only together with pathList, so
     * without a list, index reads back as -1.
     */
    class LoadingLauncher {
        companion object {
            fun start(
                context: Context, originUrl: String, mode: Int, path: String?, pathList: List<String>?, index: Int, languageBean: LanguageBean?, data: ImageDataBean?, enhanceIndexList: String
            ) {
                val intent = Intent(context, GenerateLoadingActivity::class.java).apply {
                    putExtra(StringDecoder.decode("", ""), originUrl)
                    putExtra(StringDecoder.decode("", ""), mode)
                    path?.let {
                        putExtra(StringDecoder.decode("", ""), it)
                    }

                    pathList?.let {
                        putExtra(StringDecoder.decode("", ""), pathList.toTypedArray())
                        putExtra(StringDecoder.decode("", ""), index)
                        putExtra(StringDecoder.decode("", ""), enhanceIndexList)
                    }
                    languageBean?.let {
                        putExtra(StringDecoder.decode("", ""), languageBean)
                    }
                    data?.let {
                        putExtra(StringDecoder.decode("", ""), data)
                    }
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Only mode 1 with a null resultInfo or a styleType other than 1 goes back. In every other
     * case the back press is consumed and the screen stays.
     */
    override fun onBackPressed() {
        if (mode == 1) {
            val info = resultInfo
            if (info == null || info.styleType != 1) {
                super.onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Equals the default that mode falls back to when the extra is missing.
         */
        const val MODE_NONE = 0
    }
}
