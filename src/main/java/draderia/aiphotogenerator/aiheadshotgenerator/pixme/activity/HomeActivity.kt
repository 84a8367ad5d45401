/*
 * Hosts the two home pages in a ViewPager2 with swiping turned off, so every page change goes
 * through selectTab. Tab clicks, back presses, restored state and new intents all call selectTab.
 * onCreate adds the activity to ActivityStack and checks the current network. It then builds the
 * pager and listeners, registers observers and a network callback, and collects a preference flow
 * that updates each registered HomeFragment. onResume deletes temporary folders and runs the
 * media-permission check, whose callback may show an ad. onDestroy removes the stack entry,
 * downloader listeners and network callback that were set up earlier.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import app.adapter.FragmentTabAdapter
import admanager.AdShowHelper
import admanager.AdShowListener
import app.utils.OnPermissionAction
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import data.bean.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.AsyncTask
import android.os.Bundle
import android.os.Process
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.BaseBindingActivity
import com.bumptech.glide.Glide
import app.core.AppFlags
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.core.ActivityStack
import core.AdGate
import app.core.SelectionStore as ImageCache
import app.core.MediaPermissionHelper
import core.UiThread
import app.ui.binding.ActivityHomeBinding as HomeBinding
import events.AnalyticsEventTracker
import app.crop.HomeFragment
import security.SignatureVerifier as IntegrityCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.callbacks2.FragmentCreator
import app.callbacks2.ObserverWrapper
import app.callbacks2.TabPageChangeListener
import repository.PickerRepository
import repository.AiVideoRepository
import repository.ResourceDownloader
import security.SignatureVerifier as SignatureCheck
import text.Strings
import toast.ToastController
import app.tasks.FirebaseEventLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.tasks.StringDecoder
import app.viewmodel.AiVideoShopViewModel2
import java.io.File
import java.util.Arrays

@Suppress("NAME_SHADOWING")
class HomeActivity : BaseBindingActivity<HomeBinding, AiVideoShopViewModel2>(), View.OnClickListener {

    /**
     * Set once selectTab has done its first-time handling, so the bit-1 update of
     * ImageSourceUtil.mode happens at most once per activity instance.
     */
    private var hasShownPrompt: Boolean = false

    /**
     * Read by the toggle collector, onNetworkAvailable, onNotchReady and onNewIntent; nothing in
     * this class adds to it, so it holds only what other code registers.
     */
    val fragments = ArrayList<HomeFragment>()
    /**
     * Each entry becomes one pager page in order, and its value goes to FragmentCreator and the
     * page tag: page 0 gets type 0, page 1 gets type 3.
     */
    private val pageTypes = arrayListOf(0, 3)

    /**
     * Starts at 0, so the first back press always falls outside the 3000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Last notch height from onNotchReady, applied again to the fragments when a network becomes
     * available.
     */
    var appBarHeight: Int = 0

    /**
     * The safe cast gives null if the service is missing, which turns registering and
     * unregistering into no-ops through ?.
     */
    private val networkFlags: ConnectivityManager? by lazy {
        getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * One AdShowCallback instance is reused by every onResume.
     */
    private val delegate: OnPermissionAction by lazy { AdShowCallback(this) }
    val fragmentFactory = lazy { androidx.recyclerview.widget.RecyclerView.RecycledViewPool() }
    /**
     * Lazy, so onCreate and onDestroy get the same instance; unregistering must receive the exact
     * callback that was registered.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        ActivityNetworkCallback(
            this
        )
    }


    /**
     * Moves the pager without animation and returns true only if the page actually changed.
     * First-time handling runs only when firstTime is true, the prompt has not been handled and
     * bit 1 of mode is clear. For page 1 it just sets and stores the bit. For page 0 it also shows
     * promptView, but only if keyHomePrompt is true or bit 2 is set; otherwise the bit stays clear
     * and a later call can try again. Example: mode 2, id 0 shows the prompt and stores 3 under
     * keyV.
     */
    fun selectTab(id: Int, firstTime: Boolean): Boolean {

        var switched = false
        if (vb.pager.currentItem != id) {
            vb.pager.setCurrentItem(id, false)
            switched = true
        }
        if (firstTime && !hasShownPrompt && (ImageSourceUtil.mode and 1) == 0) {
            when (id) {
                1 -> {
                    hasShownPrompt = true
                    ImageSourceUtil.mode = ImageSourceUtil.mode or 1
                    AppPrefs.put(AppPrefs.Keys.keyV, ImageSourceUtil.mode)
                }

                0 -> {
                    if (AppPrefs.getBooleanOrDefault(
                            AppPrefs.Keys.keyHomePrompt,
                            false
                        ) || (ImageSourceUtil.mode and 2) != 0
                    ) {
                        vb.promptView.visibility = View.VISIBLE
                        hasShownPrompt = true
                        ImageSourceUtil.mode = ImageSourceUtil.mode or 1
                        AppPrefs.put(AppPrefs.Keys.keyV, ImageSourceUtil.mode)
                    }
                }
            }
        }
        return switched
    }

    /**
     * While the media permission dialog is showing, every touch event is consumed so the views
     * underneath never react. Only ACTION_UP dismisses the dialog, so one tap closes it.
     * Dismissing with state loss allowed avoids an exception if the state has already been saved.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        vm.mediaPermissionDialog?.let {
            if (it.isShowing()) {
                if (ev?.action == MotionEvent.ACTION_UP) {
                    vm.mediaPermissionDialog?.dismissAllowingStateLoss()
                }
                return true
            }
        }
        return super.dispatchTouchEvent(ev)

    }

    override fun getVB(): HomeBinding = HomeBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<AiVideoShopViewModel2> = viewModels()

    /**
     * From page 1, back returns to page 0 and does not exit. On page 0, a second press within 3000
     * ms finishes the task and kills the process. Example: a press at 10000 shows the toast; a
     * press at 11500 exits because 13000 > 11500; a press at 13000 would show the toast again. The
     * timestamp is updated after either branch.
     */
    override fun onBackPressed() {
        if (selectTab(0, false)) {
            return
        }
        if (lastBackPressTime + 3000 <= System.currentTimeMillis()) {
            ToastController.show(getString(R.string.press_again_to_exit))
        } else {
            finishAffinity()
            Process.killProcess(Process.myPid())
        }
        lastBackPressTime = System.currentTimeMillis()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // tabMore selects page 0 without first-time handling, while tabNew selects page 1 with
            // it.
            R.id.tabMore -> {

                selectTab(0, false)
            }

            R.id.tabNew -> {

                selectTab(1, true)
            }

            R.id.promptView -> vb.promptView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Compare part of the signing data with the expected bytes; any mismatch ends the app
        try {
            val signature = SignatureCheck.getSignature(this).substring(2652, 2683)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureCheck.random.nextInt(actual.size / 2)
                var mismatch = false
                for (i in 0..limit) {
                    if (actual[i] != expected[i]) {
                        mismatch = true
                        break
                    }
                }
                if (mismatch) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        try {
            val signature = IntegrityCheck.getSignature(this).substring(2324, 2355)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = IntegrityCheck.random.nextInt(actual.size / 2)
                var mismatch = false
                for (i in 0..limit) {
                    if (actual[i] != expected[i]) {
                        mismatch = true
                        break
                    }
                }
                if (mismatch) {
                    IntegrityCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }

        // The shared list is guarded by its own monitor, and onDestroy removes the entry under the
        // same lock.
        synchronized(ActivityStack.activities) {
            ActivityStack.activities.add(this)
        }
        // Only the network active at creation is checked. A missing network, or one without any of
        // the listed transports, shows a toast but does not stop setup; later changes arrive
        // through networkCallback.
        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        if (network != null) {
            val capabilities = cm.getNetworkCapabilities(network)
            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
            ) {
                // This block and the user-flow event below run only while AppFlags.enabled is 1.
                // The increment after them makes a later onCreate in the same process skip both.
                if (AppFlags.enabled == 1) {
                    val activity = this
                    this.lifecycleScope.launch(Dispatchers.IO) {
                        MediaPermissionHelper.dummy(activity)
                    }
                }
            } else {
                ToastController.show(getString(R.string.no_network_prompt_toast))
            }
        } else {
            ToastController.show(getString(R.string.no_network_prompt_toast))
        }
        if (AppPrefs.getInt(
                AppPrefs.Keys.getUserFlowKey(),
                1
            ) == 1
        ) {
            if (AppFlags.enabled == 1) {
                FirebaseEventLogger.logEvent(
                    AnalyticsEvent.UserFlow,
                    StringDecoder.decode("", "")
                )
            }
        }
        AppFlags.enabled++
        if (MediaPermissionHelper.hasAllMediaPermissions(this)) {

            val activity2 = this
            val repository = PickerRepository.getInstance()
            activity2.lifecycleScope.launch {
                repository.dataFlow.collect {}
            }
        }
        // Restores the page index written in onSaveInstanceState, defaulting to 0, before
        // selectTab reads it below.
        if (savedInstanceState != null) {
            ImageSourceUtil.lastMode =
                savedInstanceState.getInt(StringDecoder.decode("", ""), 0)
        }

        with(vb.pager) {

            // With user input off, the page changes only through selectTab; a limit of 2 keeps
            // both pages created.
            isUserInputEnabled = false
            offscreenPageLimit = 2
            adapter = FragmentTabAdapter(
                supportFragmentManager,
                lifecycle
            ).apply {
                // Adds one HomeFragment per pageTypes entry, tagged by formatting the type with
                // "HomePageFragment".
                pageTypes.forEach {
                    addFragment(
                        HomeFragment::class.java,
                        Strings.format(it, "HomePageFragment"),
                        FragmentCreator(it, this@HomeActivity)
                    )
                }
            }
            registerOnPageChangeCallback(TabPageChangeListener(this@HomeActivity))
        }

        vb.tabMore.setOnClickListener(this)
        vb.tabNew.setOnClickListener(this)
        vb.promptView.setOnClickListener(this)
        // Opens the restored or default page with first-time handling, so the prompt logic can run
        // at launch.
        selectTab(ImageSourceUtil.lastMode, true)
        vm.stateLiveData.observe(this, ObserverWrapper({ state ->
            state ?: return@ObserverWrapper
        }))

        vm.storagePermissionResult.observe(this, androidx.lifecycle.Observer { app.callbacks2.ResultHandler(this, 2)(it) })
        vm.loadCartoonData(false)
        vm.loadEffectHeadData(false)
        // Uses a default network request; onAvailable sends onNetworkAvailable through
        // UiThread.runOnce.
        networkFlags?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )

        AiVideoRepository.scheduleHandleMessage(0L, false)
        val it = this
        // repeatOnLifecycle cancels the collection on stop and restarts it on start. collectLatest
        // drops an unfinished pass when a newer value arrives. Only fragments whose toggleView is
        // visible get a new image, and a null or false value counts as inactive.
        it.lifecycleScope.launch(Dispatchers.Main) {
            it.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppPrefs.flow(AppPrefs.Keys.settingToggleKey).collectLatest { v ->
                    fragments.forEach {
                        val active = v == true
                        if (it.binding.toggleView.visibility == View.VISIBLE)
                            it.binding.toggleImage.setImageResource(
                                if (active) R.drawable.toggle_active_img else R.drawable.toggle_disabled_img
                            )
                    }
                }
            }
        }
    }

    /**
     * Reapplies the stored notch height to every fragment, which can be 0 if onNotchReady has not
     * run yet.
     */
    fun onNetworkAvailable() {
        fragments.forEach {
            it.applyBannerHeight(appBarHeight)
        }

    }

    override fun onDestroy() {
        // The Glide clear is wrapped in a try, so a failure there does not skip the cleanup below.
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Drops downloader listeners for the four resource files and resets both indices, so a new
        // HomeActivity starts again from index 0.
        with(vm) {
            ResourceDownloader.clearListeners("effect_head_data.json")
            ResourceDownloader.clearListeners("cartoon_data.json")
            ResourceDownloader.clearListeners("hairstyle_data.json")
            ResourceDownloader.clearListeners("video_data.json")
            effectHeadIndex = 0
            cartoonIndex = 0
        }
        networkFlags?.unregisterNetworkCallback(networkCallback)
        synchronized(ActivityStack.activities) {
            ActivityStack.activities.remove(this)
        }
        super.onDestroy()
    }

    /**
     * Reselects the last page with first-time handling. Unless the intent carries the decoded
     * boolean extra set to true, it also resets each fragment: the inner pager goes to page 0, the
     * app bar expands and "scroll_to_top" is posted. Launcher.start puts false, so intents from it
     * always reset.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null)
            return
        selectTab(
            ImageSourceUtil.lastMode,
            true
        )
        if (!intent.getBooleanExtra(
                StringDecoder.decode("", ""),
                false
            )
        ) {
            fragments.forEach {
                it.binding.pager.run {
                    if (currentItem != 0)
                        setCurrentItem(0, false)
                }
                it.binding.appBar.setExpanded(true)
            }
            event.EventTracker.getInstance().channel("scroll_to_top").postValue("")
        }
    }


    /**
     * When access is missing and keyA still has its -100 default, onResume stores 2 and runs the
     * permission check once. After that, a missing access runs the callback directly. With access,
     * the check runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        ImageCache.recycleAll()
        val tracker = AnalyticsEventTracker.getInstance()
        val key = StringDecoder.decode("", "")
        val events = tracker.events
        if (events.containsKey(key)) {
            events.remove(key)
        }

        // The deletions are handed to AsyncTask's executor, so the coroutine ends at once without
        // waiting for the folders to be removed.
        this.lifecycleScope.launch(Dispatchers.IO) {
            val faceTemp = File(AppPaths.getRootPath(this@HomeActivity) + "/face/.faceTemp")
            AsyncTask.execute { faceTemp.deleteRecursively() }
            val saveImageTemp = File(AppPaths.getRootPath(this@HomeActivity) + "/.saveImageTemp")
            AsyncTask.execute { saveImageTemp.deleteRecursively() }
        }
        if (!AppPrefs.hasAccess()) {
            val callback = delegate
            if (AppPrefs.getInt(AppPrefs.Keys.keyA, -100) == -100) {
                AppPrefs.put(AppPrefs.Keys.keyA, 2)
                vm.checkMediaPermission(this, callback)
                return
            }
            callback.onDone()
            return
        }
        vm.checkMediaPermission(this, delegate)
    }
    /**
     * Returns at once unless AdGate.enabled is set. If the loader exists it shows the ad;
     * otherwise it uses the fallback. Any throwable is recorded in Crashlytics and then the
     * fallback is shown if present.
     */
    class AdShowCallback(private val activity: HomeActivity) : OnPermissionAction {
        override fun onDone() {
            if (!AdGate.enabled) return
            val strategy = AdShowHelper.getInstance()
            val context = activity.applicationContext
            try {
                val loader = strategy.loader
                if (loader != null) {
                    loader.show(activity, AdShowListener(strategy, context))
                } else {
                    strategy.fallback?.show()
                }
            } catch (t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                strategy.fallback?.let { fallback ->
                    activity.let {
                        t.message
                    }
                    fallback.show()
                }
            }

        }
    }
    /**
     * onAvailable is called off the main thread, so the view work is sent through
     * UiThread.runOnce.
     */
    class ActivityNetworkCallback(private val activity: HomeActivity) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            UiThread.runOnce(activity::onNetworkAvailable)
        }
    }
    object Launcher {

        /**
         * Puts false under the decoded key, which makes onNewIntent reset the inner pagers when
         * this activity is already running.
         */
        fun start(activity: FragmentActivity) {
            val intent = Intent(activity, HomeActivity::class.java)
            intent.putExtra(
                StringDecoder.decode("", ""),
                false
            )
            activity.startActivity(intent)
        }
    }
    /**
     * Saves the current page index under the same decoded key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringDecoder.decode("", ""), ImageSourceUtil.lastMode)
    }

    /**
     * Stores the height for later network callbacks and applies it at once to the fragments
     * already registered.
     */
    override fun onNotchReady(notchHeight: Int) {

        this.appBarHeight = notchHeight
        fragments.forEach {
            it.applyBannerHeight(notchHeight)
        }
    }


    /**
     * Clears Glide's memory cache each time the activity is hidden; onDestroy clears it again.
     */
    override fun onStop() {
        super.onStop()
        Glide.get(this).clearMemory()
    }

    companion object {
        const val INITIAL_PAGE = 0
    }


}
