/*
 * Runs the home screen: onCreate checks part of the app's signing data twice, adds the activity to
 * the shared activity stack, warns when offline, loads albums when permissions are held, wires the
 * banner carousel, effect pager and tabs, and observes the view models before starting the banner
 * and effect data loads. The two load methods follow one rule: return when offline with no cached
 * file, reuse the cache when the stored version is zero or matches the remote value, and otherwise
 * reset the stored version and download JSON through bannerViewModel. The network callback
 * registered at the end of onCreate is unregistered in onDestroy, which also cancels the two
 * shared NetCalls calls. onResume clears one event-bus entry, cleans two directories in the
 * background, may show the pro page once and refreshes the view model.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.base.BaseVBActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm.MainViewModel
import adapter.PagerAdapter
import bus.EventBus
import common.AppConfig
import common.PrefsStore
import config.RemoteConfig
import databinding.ActivityMainBinding
import fragment.MainPageEffectFragment
import gallery.AlbumLoadTask
import gallery.AlbumLoader
import app.core.ActivityStack
import helper.AppContext
import helper.EventLogger
import helper.PermissionUtils
import home.AppBarStateChangeListener
import home.BannerAdapter
import home.BannerClickListener
import home.CategoriesHandler
import home.DelayedLaunchTask
import home.DirCleanupTask
import home.DownloadResultHandler
import home.EffectPageCreator
import home.TabCategoryHandler
import home.TabSelectedListener
import security.SignatureVerifier as ApkVerifier
import manager.AppManager
import model.Category
import model.EventType
import model.Style
import net.NetCalls
import security.SignatureVerifier
import toast.ToastController as ToastUtils
import util.AppUtils
import app.tasks.StringDecoder
import viewmodel.BannerLoadTask
import viewmodel.BannerViewModel

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.google.android.gms.activity

import java.io.File
import java.util.Arrays

import kotlinx.coroutines.launch

import np.NPFog

/**
 * Acts as the click listener for the pro icon and the settings button; vb and vm come from
 * BaseVBActivity through getVB and getVM.
 */
class MainActivity : BaseVBActivity<ActivityMainBinding, MainViewModel>(), View.OnClickListener {
    /**
     * Scoped to this activity and used for both the banner and the effect JSON downloads; its
     * downloadResult is observed by DownloadResultHandler in onCreate.
     */
    val bannerViewModel: BannerViewModel by viewModels()

    /**
     * Lazy, so supportFragmentManager and lifecycle are read only on first use, which is when
     * onCreate assigns the adapter to the pager.
     */
    val pagerAdapter: PagerAdapter by lazy {
        PagerAdapter(supportFragmentManager, lifecycle)
    }

    /**
     * Set to true only just before loadBannerData requests its download; effectDownloadPending
     * does the same for loadEffectData.
     */
    var bannerDownloadPending = false
    var effectDownloadPending = false
    /**
     * Milliseconds of the previous back press; starting at 0 means the first press always shows
     * the toast, since 0 + 3000 is far below the current time.
     */
    var lastBackPressTime: Long = 0

    val connectivityManager: ConnectivityManager by lazy {
        getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
    }

    /**
     * Each entry becomes one MainPageEffectFragment page in onCreate, so with this single entry
     * the pager has one page.
     */
    val effectTabs = arrayListOf(
        Style(null)
    )

    var tabSelectionListener: com.google.android.material.tabs.d_2? = null

    /**
     * Lazy so that registerNetworkCallback in onCreate and unregisterNetworkCallback in onDestroy
     * receive the same object; unregistering needs the exact instance that was registered.
     */
    val networkCallback by lazy {
        draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.NetworkCallback(this)
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }

    /**
     * While the progress dialog reports r() as true, every touch is consumed and never reaches the
     * views; only ACTION_UP triggers W(). Otherwise events dispatch normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (vm.progressDialog != null && vm.progressDialog?.r() == true) {
            if (ev?.action == MotionEvent.ACTION_UP) {
                vm.progressDialog?.W()
            }
            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun getVB() = ActivityMainBinding.inflate(layoutInflater)

    /**
     * Returns the viewModels() delegate itself, so the base class decides when the MainViewModel
     * is first created.
     */
    override fun getVM(): Lazy<MainViewModel> {
        return viewModels()
    }

    /**
     * Decides between a fresh banner download and the cached copy. Example: the cache file is
     * non-empty and the stored version is 0, so it is reused; the stored version is 5 and the
     * remote value is 5, so it is reused; the remote value is 6, so it downloads. With no cache
     * file at all it downloads whenever online.
     */
    fun loadBannerData() {
        val networkInfo = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nw = networkInfo.activeNetwork
        val actNw = nw?.let { networkInfo.getNetworkCapabilities(it) }
        // Online means an active network whose capabilities include Wi-Fi, cellular, Ethernet, VPN
        // or Wi-Fi Aware; a null network or null capabilities counts as offline.
        var isConnected = actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))

        // offline without a cached copy: nothing to load
        if (!isConnected) {
            val cacheFile = File(
                AppConfig.getDirPath(this, StringDecoder.decode("", "")),
                StringDecoder.decode("", "")
            )
            if (!cacheFile.exists() || cacheFile.length() == 0L) {
                return
            }
        }

        var noNeedLoad = false
        val file = File(AppConfig.getDirPath(this, StringDecoder.decode("", "")), StringDecoder.decode("", ""))
        if (file.exists() && file.length() != 0L) {
            val versionCode = PrefsStore.getInt(PrefsStore.Keys.bannerVersion.value, 0)
            if (versionCode != 0) {
                // Reads the same key as the line above, which already returned a nonzero value, so
                // the default of 1 is not used here.
                val lastVersionCode = PrefsStore.getInt(PrefsStore.Keys.bannerVersion.value, 1)
                if (lastVersionCode == RemoteConfig.getInt(
                        AppContext.get(),
                        StringDecoder.decode("", "")
                    )
                ) {
                    noNeedLoad = true
                }
            } else {
                noNeedLoad = true
            }
        }

        if (!noNeedLoad) {
            bannerDownloadPending = true
            // Resetting the stored version to 0 means that, until a nonzero version is stored
            // again, a later call with a non-empty cache file takes the reuse branch instead of
            // downloading.
            PrefsStore.put(PrefsStore.Keys.bannerVersion.value, 0)
            bannerViewModel.downloadJson(
                this,
                AppConfig.getBaseUrl() + "/headshot/jsonRes/banner_data.json",
                StringDecoder.decode(
                    "",
                    ""
                ),
                StringDecoder.decode(
                    "",
                    ""
                )
            )
        } else {
            // Launched on the view model's scope, so the cached-banner load is tied to the view
            // model rather than to this activity's lifecycle.
            vm.viewModelScope.launch(block = BannerLoadTask(vm, null))
        }
    }

    /**
     * Mirrors loadBannerData with the effect file, the effectVersion key and
     * effectDownloadPending; when the cache is reused, it calls vm.generate(0, 15) instead of
     * launching a task.
     */
    fun loadEffectData() {
        val networkInfo = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nw = networkInfo.activeNetwork
        val actNw = nw?.let { networkInfo.getNetworkCapabilities(it) }
        var isConnected = actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))

        // offline without a cached copy: nothing to load
        if (!isConnected) {
            val cacheFile = File(
                AppConfig.getDirPath(this, StringDecoder.decode("", "")),
                StringDecoder.decode("", "")
            )
            if (!cacheFile.exists() || cacheFile.length() == 0L) {
                return
            }
        }

        var noNeedLoad = false
        val file = File(
            AppConfig.getDirPath(this, StringDecoder.decode("", "")),
            StringDecoder.decode("", "")
        )
        if (file.exists() && file.length() != 0L) {
            val versionCode = PrefsStore.getInt(PrefsStore.Keys.effectVersion.value, 0)
            if (versionCode != 0) {
                val lastVersionCode = PrefsStore.getInt(PrefsStore.Keys.effectVersion.value, 1)
                if (lastVersionCode == RemoteConfig.getInt(
                        AppContext.get(),
                        StringDecoder.decode("", "")
                    )
                ) {
                    noNeedLoad = true
                }
            } else {
                noNeedLoad = true
            }
        }

        if (!noNeedLoad) {
            effectDownloadPending = true
            PrefsStore.put(PrefsStore.Keys.effectVersion.value, 0)
            bannerViewModel.downloadJson(
                this,
                AppConfig.getBaseUrl() + "/headshot/jsonRes/effect_head_data.json",
                StringDecoder.decode(
                    "",
                    ""
                ),
                StringDecoder.decode(
                    "",
                    ""
                )
            )
        } else {
            vm.generate(0, 15)
        }
    }

    /**
     * Exits only when two presses fall within 3000 ms. Example: a press at 10,000 shows the toast;
     * a press at 12,500 passes because 13,000 > 12,500 and exits; a press at 13,500 instead would
     * show the toast again. Every press updates the timestamp, so each toast restarts the window.
     */
    override fun onBackPressed() {
        if ((lastBackPressTime + 3000) > System.currentTimeMillis()) {
            AppManager.exitApp(this)
            // Kills the process after AppManager.exitApp, so nothing runs after this in the
            // current process.
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            ToastUtils.show(getString(NPFog.d(2127214591)))
        }

        lastBackPressTime = System.currentTimeMillis()
    }

    /**
     * Handles only the two ids below; any other view, or a null view, does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ih -> {
                EventLogger.log(
                    EventType.ClickEvent,
                    StringDecoder.decode(
                        "",
                        ""
                    )
                )
                val intent = Intent(this, ProActivity::class.java)
                // ProActivity receives the int extra 3 under this key.
                intent.putExtra(StringDecoder.decode("", ""), 3)
                startActivity(intent)
            }

            R.id.ib -> {
                EventLogger.log(
                    EventType.ClickEvent,
                    StringDecoder.decode(
                        "",
                        ""
                    )
                )
                startActivity(Intent(this, SettingActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activity.onCreate(this)
        super.onCreate(savedInstanceState)

        // integrity check: compares part of the signing data with the expected bytes,
        // either a random-length prefix or the whole range
        try {
            // Takes 31 characters (the end index is exclusive); a signature shorter than 1964
            // characters throws, and the catch treats that as a failure.
            val signature = SignatureVerifier.getSignature(this).substring(1933, 1964)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On an even millisecond, only the bytes up to a random bound are compared; otherwise
            // the whole array is compared with Arrays.equals.
            if (System.currentTimeMillis() % 2 == 0L) {
                val bound = SignatureVerifier.randomIndex(actual.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > bound) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // Passes only when the loop runs past the bound and sets result to 134217728,
                // which equals 0x8000000, so the xor is zero; a mismatching byte leaves 16 and
                // triggers fail.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }

        try {
            val signature = ApkVerifier.getSignature(this).substring(925, 956)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val bound = ApkVerifier.randomIndex(actual.size / 2)
                var index = 0
                // Starts at 16, so a mismatch breaks out with that value and fails the check
                // below, the same outcome as in the first block.
                var result = 16
                while (true) {
                    if (index > bound) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    ApkVerifier.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                ApkVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ApkVerifier.fail()
        }

        // Adds this activity while holding the list's lock, so other threads that lock the same
        // list never see it mid-change.
        synchronized(ActivityStack.activities) {
            ActivityStack.activities.add(this)
        }

        // launchCount is 1 only before the increment further down, so the delayed launch task
        // (posted 50 ms later on this thread's looper) runs only on the first onCreate in the
        // process, and only when online.
        if (AppConfig.launchCount == 1) {
            val networkInfo =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = networkInfo.activeNetwork
            val actNw = nw?.let { networkInfo.getNetworkCapabilities(it) }
            val isConnected = actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))

            if (isConnected) {
                Handler().postDelayed(DelayedLaunchTask(1, this), 50)
            } else {
                ToastUtils.show(getString(NPFog.d(2127214216)))
            }
        } else {
            val networkInfo =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = networkInfo.activeNetwork
            val actNw = nw?.let { networkInfo.getNetworkCapabilities(it) }
            val isConnected = actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))

            if (!isConnected) {
                ToastUtils.show(getString(NPFog.d(2127214216)))
            }
        }

        // The first-open event needs both the stored flag (default 1) to equal 1 and launchCount
        // to still be 1, so it has to stay above the increment.
        if (PrefsStore.getInt(PrefsStore.Keys.firstOpenFlag(), 1) == 1 && AppConfig.launchCount == 1) {
            EventLogger.log(
                EventType.UserFlow,
                StringDecoder.decode("", "")
            )
        }

        // Incremented after both checks, so any later onCreate in the same process takes the else
        // branch and skips the first-open event.
        AppConfig.launchCount++

        if (PermissionUtils.hasPermissions(this)) {
            val albumLoader = AlbumLoader.getInstance()
            // Runs on lifecycleScope, so album loading is cancelled when this activity is
            // destroyed; without permissions it never starts.
            lifecycleScope.launch(block = AlbumLoadTask(albumLoader, null))
        }

        // The pro icon shows only for non-VIP users; removeAd recomputes the same rule.
        vb.ivPro.visibility = if (!PrefsStore.isVip()) View.VISIBLE else View.GONE
        vb.ivPro.setOnClickListener(this)
        vb.openSetting.setOnClickListener(this)


        // category
        vb.category.t.a().a = 1
        // Keeps up to two pages on each side of the current one attached.
        vb.viewPager.offscreenPageLimit = 2

        // The adapter must be assigned before the click handler is attached to it below; if it
        // were null, the safe call would skip attaching the listener.
        vb.category.v = BannerAdapter(this)
        AppUtils.bindLifecycle(vb.category, this)
        val bannerClickListener = BannerClickListener(1, this)
        vb.category.v?.c = v9.a_2(vb.category, bannerClickListener)
        // Seeds the carousel with a single Category(0) before any banner data arrives.
        vb.category.f(wb.m.T(arrayListOf(Category(0))))

        // pagers
        vb.appbar.addOnOffsetChangedListener(AppBarStateChangeListener(this))

        // Each fragment is tagged "MainPageEffectFragment" plus its index, so the single entry
        // gives "MainPageEffectFragment0"; indexOf returns the first equal item, so equal entries
        // would share a tag.
        vb.viewPager.adapter = pagerAdapter.also {
            effectTabs.forEach { item ->
                it.addFragment(
                    MainPageEffectFragment::class.java,
                    "MainPageEffectFragment" + effectTabs.indexOf(item),
                    EffectPageCreator(
                        this,
                        item
                    )
                )
            }
        }


        vb.tabLayout.a(TabSelectedListener(this))

        // Observers use this activity as their lifecycle owner, so they receive values only while
        // it is started and are removed when it is destroyed.
        bannerViewModel.downloadResult.observe(this, DownloadResultHandler(this))

        with(vm) {
            categories.observe(this@MainActivity, CategoriesHandler(this@MainActivity))

            tabCategory.observe(this@MainActivity, TabCategoryHandler(this@MainActivity))

            homeEvent.observe(this@MainActivity, HomeEventHandler(this@MainActivity))
        }

        // Both loads run only after every observer in this method has been attached.
        loadBannerData()
        loadEffectData()

        // An empty NetworkRequest matches any network; the callback holds this activity until
        // onDestroy unregisters it.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    /**
     * Cancels both shared calls and clears the references before super.onDestroy, so later code
     * does not find calls that belonged to this activity.
     */
    override fun onDestroy() {
        NetCalls.primaryCall?.cancel()
        NetCalls.primaryCall = null
        NetCalls.secondaryCall?.cancel()
        NetCalls.secondaryCall = null
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent, or one without the boolean extra set to true, resets the screen: page 0
        // without animation, the app bar expanded, and a scroll_to_top event posted.
        if (intent == null || !intent.getBooleanExtra(
                StringDecoder.decode(
                    "",
                    ""
                ), false
            )
        ) {
            if (vb.viewPager.currentItem != 0) vb.viewPager.setCurrentItem(
                0,
                false
            )

            vb.appbar.setExpanded(true)
            // Creates the EventBus singleton on first use with a check inside the class lock, so
            // two threads cannot both create it; the !! below relies on this. onResume repeats the
            // same pattern.
            if (EventBus.instance == null) {
                synchronized(EventBus::class.java) {
                    if (EventBus.instance == null) {
                        EventBus.instance = EventBus()
                    }
                }
            }
            val bus = EventBus.instance!!
            bus.with("scroll_to_top", false).post("")
        }
    }

    override fun onResume() {
        super.onResume()

        if (EventBus.instance == null) {
            synchronized(EventBus::class.java) {
                if (EventBus.instance == null) {
                    EventBus.instance = EventBus()
                }
            }
        }
        val bus = EventBus.instance!!
        val key = StringDecoder.decode("", "")
        val eventMap = bus.eventMap
        // Removes this key's entry from the bus map on every resume, so anything stored under it
        // does not survive the return to this screen.
        if (eventMap.containsKey(key)) {
            eventMap.remove(key)
        }

        // The coroutine only submits the two cleanup tasks; each DirCleanupTask then runs on
        // AsyncTask's shared executor.
        lifecycleScope.launch(pc.m0_2.b) {
            val f = File(AppConfig.getTempDir(this@MainActivity))
            AsyncTask.execute(DirCleanupTask(3, f))

            val f1 = File(AppConfig.getScratchDir(this@MainActivity))
            AsyncTask.execute(DirCleanupTask(3, f1))
        }

        if (!PrefsStore.isVip()) {
            // The pro page opens automatically only for a non-VIP user whose guide step (default
            // 2) is 2 and who has not yet seen it; the shown flag is stored before the page opens,
            // so it appears once.
            if (PrefsStore.getInt(PrefsStore.Keys.guideStep(), 2) == 2) {
                if (!PrefsStore.getBoolean(PrefsStore.Keys.proGuideShown.value, false) && !PrefsStore.isVip()) {
                    PrefsStore.put(PrefsStore.Keys.proGuideShown.value, true)
                    PrefsStore.put(PrefsStore.Keys.guideStep(), 2)
                    vm.showProPage(this, 0, true, true, null, null)
                }

            }

            // The VIP image switches between two drawables on every resume, so a change in VIP
            // state shows up when the user returns.
            vb.ivVip.setImageResource(R.drawable.fu)
        } else {
            vb.ivVip.setImageResource(R.drawable.fv)
        }

        // Refreshes the view model on every resume, including the first one after onCreate.
        vm.refresh(this)
    }

    override fun onStop() {
        super.onStop()
        com.bumptech.glide.c_2.c(this).b()
    }

    override fun removeAd() {
        super.removeAd()
        // Re-evaluates the pro icon after the base class removes ads, so it hides once the user
        // has become VIP.
        vb.ivPro.visibility = if (!PrefsStore.isVip()) View.VISIBLE else View.GONE
    }
}
