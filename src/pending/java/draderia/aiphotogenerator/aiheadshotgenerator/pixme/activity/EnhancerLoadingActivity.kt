/*
 * Shows a loading screen while an image enhancement runs, with a ten-second progress animation, a
 * banner and flipping tips, while a view model works on the source path passed in the intent.
 * startLoading resets the progress bar and animator, replays the animation view and hands the
 * source path to vm.pathData, whose observers (added in onCreate) react to path, state, result and
 * extra updates. When no usable network transport is found, retryEnhance logs a failure, resets
 * the animation, clears the result and asks the view model to generate again with the shared retry
 * handler. A network callback is registered in onCreate and unregistered in onDestroy, and the pro
 * status picks which layout is shown.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import action.CancelAction
import action.CloseAction
import action.RetryAction
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.base.BaseVBActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm.GenerateLoadingVM
import analytics.EventLogger
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import billing.ProManager
import callbacks.BannerClickListener
import callbacks.DialogDismissCallback
import callbacks.ExtraObserver
import callbacks.PathObserver
import callbacks.PreviewImageTarget
import callbacks.ProgressAnimatorListener
import callbacks.ProgressUpdateListener
import callbacks.ResultObserver
import callbacks.RetryTask
import callbacks.StateObserver
import com.bumptech.glide.Glide
import databinding.EnhancerLoadingBinding
import dialogs.RetryDialog
import ext.LiveDataExt
import helper.AppHelper
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import kotlinx.coroutines.launch
import listener.DialogAttachListener
import listener.RetryListener
import model.BannerSamples
import model.DialogListener
import model.EnhanceExtra
import model.EnhanceType
import model.EventType
import screen.ScreenHelper
import security.SignatureVerifier as SignatureChecker
import java.util.Arrays

/**
 * Implements View.OnClickListener for the upgrade button and DialogAttachListener so that an
 * attached RetryDialog gets wired to this screen's handlers.
 */
class EnhancerLoadingActivity : BaseVBActivity<GenerateLoadingVM, EnhancerLoadingBinding>(), View.OnClickListener,
    DialogAttachListener {

    /**
     * Each lazy intent extra is read on first access; a missing string extra becomes an empty
     * string, never null.
     */
    private val firstExtra: String by lazy {
        intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
    }
    private val imageUrl: String by lazy {
        intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
    }
    private val sourcePath: String by lazy {
        intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
    }
    /**
     * A missing int extra gives 0; modeOf exposes this private value outside the class.
     */
    private val modeValue: Int by lazy {
        intent.getIntExtra(StringDecoder.decode("", ""), 0)
    }
    /**
     * The array is copied into a mutable list, and an absent array gives an empty ArrayList.
     */
    private val stringListExtra: MutableList<String> by lazy {
        intent.getStringArrayExtra(StringDecoder.decode("", ""))?.toMutableList() ?: ArrayList()
    }
    /**
     * Falls back to the first entry of EnhanceType.list when absent; a value of another
     * serializable type under this key makes the cast throw ClassCastException.
     */
    private val enhanceType: EnhanceType by lazy {
        (intent.getSerializableExtra(StringDecoder.decode("", "")) as EnhanceType?) ?: EnhanceType.list[0]
    }
    /**
     * Nullable with no fallback, so readers must handle a missing extra.
     */
    private val serializedExtra: EnhanceExtra? by lazy {
        intent.getSerializableExtra(StringDecoder.decode("", "")) as EnhanceExtra?
    }
    var isReady: Boolean = true
    /**
     * Wall-clock milliseconds at which the latest startLoading began.
     */
    var startTime: Long = 0L
    /**
     * Created in onCreate; calls made through ?. before then do nothing.
     */
    var progressAnimator: ObjectAnimator? = null
    /**
     * One lazily created handler, shared by the dialog's RetryAction and by the generate call in
     * retryEnhance.
     */
    private val retryHandler: NetworkRetryHandler by lazy {
        NetworkRetryHandler()
    }
    private val connectivityManager: ConnectivityManager by lazy {
        getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
    }
    /**
     * Bound to this activity; it is registered for every network in onCreate and unregistered in
     * onDestroy.
     */
    private val networkCallback: EnhancerNetworkCallback by lazy {
        EnhancerNetworkCallback(this)
    }
    var pendingDialogListener: DialogListener? = null
    /**
     * onPause and onResume only act on the animator when this is true; startLoading clears it.
     */
    var wasPaused = false

    /**
     * Close finishes the activity; retry restarts loading only when a network is present.
     */
    inner class NetworkRetryHandler : RetryListener {
        override fun onClose() {
            this@EnhancerLoadingActivity.finish()
        }

        /**
         * Restarts only when the active network has one of the five listed transports; for
         * example, a network with only TRANSPORT_BLUETOOTH fails the check, nothing happens and
         * the dialog stays up.
         */
        override fun onRetry() {
            val activity = this@EnhancerLoadingActivity
            val manager = activity.getSystemService("connectivity") as ConnectivityManager
            val activeNetwork = manager.activeNetwork
            if (activeNetwork != null) {
                val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                ) {
                    // Replays the animation view, reruns startLoading, then calls W on the view
                    // model's dialog if one has been attached.
                    activity.vb.lottieView.e()
                    activity.startLoading()
                    activity.vm.dialog?.W()
                }
            }
        }
    }


    /**
     * Fills the dialog's config with a dismiss callback, a close action, a retry action backed by
     * the shared retryHandler and a cancel action bound to the view model, then stores the dialog
     * in the view model so onRetry can reach it later.
     */
    override fun onDialogAttached(dialog: RetryDialog) {
        val vm = vm
        val handler = retryHandler
        val dismissCallback = DialogDismissCallback()
        dialog.config.let { clickListener ->
            clickListener.dismissCallback = dismissCallback
            clickListener.closeAction = CloseAction(2, this)
            clickListener.retryAction = RetryAction(handler, false, false)
            clickListener.cancelAction = CancelAction(vm)
        }
        vm.dialog = dialog
    }

    override fun getVB(): EnhancerLoadingBinding = EnhancerLoadingBinding.inflate(layoutInflater)

    /**
     * Uses this activity's own ViewModelStore, so the same GenerateLoadingVM outlives
     * configuration changes.
     */
    override fun getVM(): Lazy<GenerateLoadingVM> = ViewModelLazy(GenerateLoadingVM::class, { viewModelStore }, { defaultViewModelProviderFactory }, { defaultViewModelCreationExtras })

    /**
     * Starts one loading run: checks connectivity, restarts the progress animation from scratch
     * and passes the source path to the view model.
     */
    fun startLoading() {
        wasPaused = false
        val manager = getSystemService("connectivity") as ConnectivityManager
        val activeNetwork = manager.activeNetwork
        val networkCapabilities = activeNetwork?.let { manager.getNetworkCapabilities(it) }
        // Without any usable transport the device is treated as offline
        if (networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
        ) {
            // Execution continues after retryEnhance, so the progress reset and path handoff below
            // still run while offline.
            retryEnhance(this@EnhancerLoadingActivity)
        }
        startTime = System.currentTimeMillis()
        isReady = true
        vb.progressBar.setProgress(0)
        // Each run animates 1 to 1000 over 10 s, about 100 units per second, against the bar's max
        // of 1000 set in onCreate.
        progressAnimator?.setIntValues(1, 1000)
        progressAnimator?.duration = 10000L
        progressAnimator?.start()
        vb.lottieView.e()
        // Passes sourcePath to vm.pathData's k; PathObserver observes pathData from onCreate.
        vm.pathData.k(sourcePath)
    }

    /**
     * Only R.id.sq is handled: it logs a click and opens ProActivity with the int extra 11; other
     * ids are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sq -> {
                EventLogger.log(EventType.ClickEvent, StringDecoder.decode("", ""))
                val intent = Intent(this, ProActivity::class.java)
                intent.putExtra(StringDecoder.decode("", ""), 11)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenHelper.setup(this)
        // Compare a slice of the signing signature with the expected bytes; a mismatch aborts
        try {
            // Takes the 31 characters from index 2055 up to 2086; a shorter signature throws
            // StringIndexOutOfBoundsException, which the catch turns into fail.
            val signature = SignatureChecker.signature(this).substring(2055, 2086)
            val charset = Charsets.UTF_8
            val actual = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // The parity of the current time picks a partial or a full comparison on each launch.
            if (System.currentTimeMillis() % 2 == 0L) {
                // limit is random in [0, actual.size / 2); with 31 ASCII bytes that is 0 to 14,
                // and indices 0 through limit are compared.
                val limit = SignatureChecker.random.nextInt(actual.size / 2)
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
                // The xor is zero only when result is 134217728 (0x8000000), that is, when the
                // loop passed limit without a mismatch; a mismatch leaves 16 and calls fail.
                if ((result xor 0x8000000) != 0) {
                    SignatureChecker.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureChecker.fail()
        }
        // After recreation, a restored fragment found by tag gets W called if it is a
        // DialogFragment; errors are swallowed.
        savedInstanceState?.let {
            try {
                val fragment = supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))
                if (fragment is DialogFragment) fragment.W()
            } catch (e: Exception) { }
        }
        // A default NetworkRequest matches all networks, so the callback hears every network
        // change.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        vb.banner.t.a().k = 1000
        // Picks the pro or free layout; onResume can later switch to pro but never back to free.
        if (ProManager.isPro()) {
            vb.freeLayout.setVisibility(View.GONE)
            vb.proLayout.setVisibility(View.VISIBLE)
            vb.banner.h()
        } else {
            vb.freeLayout.visibility = View.VISIBLE
            vb.proLayout.visibility = View.GONE
            vb.banner.k()
        }
        vb.upgradeButton.setOnClickListener(this)
        vb.tipsFlipper.startFlipping()
        vb.banner.s.setUserInputEnabled(false)
        vb.banner.let { banner ->
            val lifecycle = this.lifecycle
            // Attaches the banner to the activity lifecycle through a; onDestroy detaches it with
            // c.
            lifecycle.a(banner)
            banner.z = lifecycle
            val layoutParams = banner.layoutParams
            val windowManager = applicationContext.getSystemService("window") as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Height is half the screen width minus the o_ dimension; for example, 1080 px wide
            // with a 24 px dimen gives 540 - 24 = 516.
            layoutParams.height = (displayMetrics.widthPixels / 2 - resources.getDimension(R.dimen.o_)).toInt()
            // Loads imageUrl into PreviewImageTarget; a missing extra means an empty URL is
            // requested.
            Glide.with(this).load(imageUrl).into(PreviewImageTarget(this))
            banner.setLayoutParams(layoutParams)
            banner.t.a().a = 2
            banner.v = BannerClickListener(this)
            AppHelper.bindBanner(banner, this)
            banner.f(BannerSamples.list)
        }
        // Max 1000 matches the animator's range, so the bar fills exactly when the animation ends.
        vb.progressBar.max = 1000
        vb.progressBar.setProgress(0)
        // Animates a progress bar property named by a decoded string, from 1 to 1000 linearly over
        // 10 s.
        val animator = ObjectAnimator.ofInt(vb.progressBar, StringDecoder.decode("", ""), 1, 1000).setDuration(10000L)
        animator.interpolator = LinearInterpolator()
        animator.addListener(ProgressAnimatorListener(this, animator))
        progressAnimator = animator
        animator.addUpdateListener(ProgressUpdateListener(this, 0))
        // Must run after the animator is assigned; otherwise the ?. calls in startLoading skip and
        // nothing animates.
        startLoading()
        vm.pathData.observe(this, Observer(PathObserver(this)))
        LiveDataExt.observe(vm.stateData, this, StateObserver(this))
        vm.resultData.observe(this, Observer(ResultObserver(this)))
        vm.extraData.observe(this, Observer(ExtraObserver(this)))
        EventLogger.log(EventType.PV, StringDecoder.decode("", ""))
    }



    /**
     * Undoes onCreate's registrations: the banner lifecycle link, the running animator and the
     * network callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.c(vb.banner)
        progressAnimator?.cancel()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    companion object {
        @JvmStatic
        fun modeOf(activity: EnhancerLoadingActivity): Int = activity.modeValue

        @JvmStatic
        fun retryEnhance(activity: EnhancerLoadingActivity) {
            val manager = activity.getSystemService("connectivity") as ConnectivityManager
            val activeNetwork = manager.activeNetwork
            val networkCapabilities = activeNetwork?.let { manager.getNetworkCapabilities(it) }
            if (networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) {
                EventLogger.log(EventType.Enhance_Fail, StringDecoder.decode("", ""))
            }
            activity.vb.lottieView.c()
            activity.vb.lottieView.setFrame(0)
            activity.vm.updateResult(null)
            // The RetryTask runs in this activity's lifecycle scope and is cancelled with it.
            LifecycleScopeHelper.scopeOf(activity).launch(block = RetryTask(activity, null))
            EventLogger.log(EventType.PV, StringDecoder.decode("", ""))
            // Passes retryHandler, so retry and close on the resulting dialog route back to
            // NetworkRetryHandler.
            activity.vm.generate(activity, 2, false, false, activity.retryHandler, DialogDismissCallback())
        }
    }


    override fun onPause() {
        super.onPause()
        // Cancels the animator only for runs flagged by wasPaused.
        if (wasPaused) progressAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            // Resumes from the current animated value to 1000 in 1 s; at 400, the remaining 600
            // takes 1000 ms instead of 6 s. A null animatedValue falls back to 0.
            progressAnimator?.setIntValues((progressAnimator?.animatedValue ?: 0) as Int, 1000)
            progressAnimator?.duration = 1000L
            progressAnimator?.start()
        }
        // Re-checks pro status on every resume so a purchase made elsewhere refreshes the view
        // model and shows the pro layout.
        if (ProManager.isPro()) {
            vm.refresh(this)
            vb.freeLayout.setVisibility(View.GONE)
            vb.proLayout.setVisibility(View.VISIBLE)
            vb.banner.h()
        }
    }
}
