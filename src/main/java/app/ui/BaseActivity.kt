/*
 * Serves as the shared base for the app's screens: it inflates the layout a subclass names, draws
 * it edge to edge, and turns window insets plus a cached notch height into calls to onNotchReady
 * and onNavigationBar, which subclasses may override. attachBaseContext wraps the context in the
 * saved language before creation. onCreate then watches the language and ad-removal preferences,
 * so a language change recreates the screen. onResume probes the cache directory on the IO
 * dispatcher and records at most once each that notifications were seen off or on. It also holds
 * one shared loading dialog in mLoadingDialog and offers helpers that hide the system bars.
 */
package app.ui

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.annotation.LayoutRes
import androidx.annotation.Px
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.billing.ui.CommonDialog
import app.billing.ui.CommonDialogParams
import app.core.App
import app.core.LanguageList
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.media.Logger2
import app.media.PermissionUtils
import app.tasks.FirebaseEventLogger
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import base.HostActivity
import com.google.firebase.analytics.FirebaseAnalytics
import data.bean.AnalyticsEvent
import dev.hardstone.decode.Decoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.listener.NotchScreenHelper
import ui.listener.Provider
import ui.store.NegativeButtonListener
import ui.store.StoreLinkClickListener
import java.io.File
import kotlin.math.max

/**
 * Subclasses only have to supply getLayoutRes. onNotchReady resizes the spacer only after onStart
 * has looked it up; before that the call does nothing.
 */
abstract class BaseActivity : HostActivity() {

    /**
     * Defaults to the runtime class's simple name, so each subclass logs under its own name unless
     * it overrides this.
     */
    open val TAG: String = javaClass.simpleName

    /**
     * View with id top_space, found in onStart. It stays null when the layout has no such view,
     * and then notch handling leaves the layout alone.
     */
    private var topSpace: View? = null
    /**
     * Non-null while a loading dialog exists. The dismiss listener and hideDialogLoading both
     * clear it, so showDialogLoading does nothing while one is already open.
     */
    var mLoadingDialog: CommonDialog? = null

    @LayoutRes
    abstract fun getLayoutRes(): Int

    /**
     * Edge-to-edge is set up before the content is set, and the insets listener is attached after
     * it, so the listener sits on the decor view that holds the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        edgeToEdge()
        setContentView(getLayoutView(getLayoutRes()))
        applyWindowInsets()
        val storeUrl = "https://play.google.com/store/apps/details?id=" + packageName
        // When the decoder check fails, show a store dialog and report the app signature
        if (!Decoder.a) {
            // The dialog cannot be cancelled, so only its two buttons can act on it.
            AlertDialog.Builder(this)
                .setMessage(2131886479)
                .setPositiveButton(2131886135, StoreLinkClickListener(storeUrl, this))
                .setNegativeButton(2131886134, NegativeButtonListener())
                .setCancelable(false)
                .create()
                .show()
            // Builds the package name followed by "-" and the hash code of each signature, for
            // example "pkg-111-222". The event below is logged even when reading package info
            // throws.
            val content = try {
                val signatures = packageManager.getPackageInfo(packageName, 64).signatures
                val builder = StringBuilder()
                builder.append(packageName)
                if (signatures != null) {
                    for (signature in signatures) {
                        builder.append("-")
                        builder.append(signature.hashCode())
                    }
                }
                builder.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            val bundle = Bundle()
            bundle.putString("Content", content)
            FirebaseAnalytics.getInstance(this).logEvent("VerifyError", bundle)
        }
        // Both observers are bound to this activity's lifecycle scope, so they stop with it.
        // removeAd is the subclass hook fired when the stored value reads true.
        AppPrefs.observeStringValue(AppPrefs.Keys.removeAdKey, LifecycleScopeHelper.getLifecycleScope(this)) { value ->
            if (value == true) removeAd()
        }
        // recreate builds a new instance whose attachBaseContext wraps the context in the newly
        // stored language.
        AppPrefs.observeStringValue(AppPrefs.Keys.languageKey, LifecycleScopeHelper.getLifecycleScope(this)) { value ->
            if (LanguageList.currentLanguage() != value) {
                recreate()
            }
        }
    }

    /**
     * Without a window, no listener is attached and inset callbacks never run. The notch display
     * mode is set before listening starts.
     */
    private fun applyWindowInsets() {
        val decorView = window?.decorView ?: return
        val notchScreen = Provider.getInstance().getNotchScreen() as NotchScreenHelper
        notchScreen.setDisplayInNotch(this)
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
            applyInsets(this, view, insets)
        }
    }

    /**
     * Works out a notch height in three ways. Below Android O it uses 0. If a height was saved
     * earlier, it reuses that. Otherwise it asks the notch helper through a callback and saves the
     * answer, so the helper is queried only until a value is stored. The saved value is one number
     * for all rotations. For example, a saved 80 with a status bar top of 60 reaches
     * onWindowInsets as (rotation, 80, 60, bottom).
     */
    private fun applyInsets(c: BaseActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val rotation: Int = getDisplayRotation()
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val top: Int = systemBars.top
        val bottom: Int = systemBars.bottom
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onWindowInsets(rotation, 0, top, bottom)
            return insets
        }
        val key = AppPrefs.Keys.notchHeightKey
        // -1 marks a height not measured yet. Any stored value of 0 or more, including 0, counts
        // as known.
        val saved = AppPrefs.getIntOrDefault(key, -1)
        if (saved >= 0) {
            onWindowInsets(rotation, saved, top, bottom)
            return insets
        }
        try {
            val provider = Provider.getInstance().getNotchScreen()
            (provider as NotchScreenHelper).getNotchInfo(c) { notchInfo ->
                val notchHeight = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    notchInfo.portraitHeight
                } else {
                    notchInfo.landscapeHeight
                }
                if (notchInfo.hasNotch && notchHeight >= 0) {
                    AppPrefs.setValue(key, notchHeight)
                    onWindowInsets(rotation, notchHeight, top, bottom)
                } else {
                    // Storing 0 when there is no notch keeps later calls from querying the helper
                    // again.
                    AppPrefs.setValue(key, 0)
                    onWindowInsets(rotation, 0, top, bottom)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the helper fails, the display-cutout inset on the side facing the current
            // rotation is used instead: left for 90, right for 270, top for 0, and bottom
            // otherwise.
            val fallback = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val notchHeight = when (rotation) {
                Surface.ROTATION_90 -> fallback.left
                Surface.ROTATION_270 -> fallback.right
                Surface.ROTATION_0 -> fallback.top
                else -> fallback.bottom
            }
            if (notchHeight >= 0) {
                AppPrefs.setValue(key, notchHeight)
                onWindowInsets(rotation, notchHeight, top, bottom)
            } else {
                AppPrefs.setValue(key, 0)
                onWindowInsets(rotation, 0, top, bottom)
            }
        }
        // The insets are returned unchanged, so child views still receive them.
        return insets
    }

    /**
     * The top space is the larger of the notch height and the status bar inset. Notch 80 with top
     * 60 gives onNotchReady(80); both 0 skips the call, and a bottom of 0 skips onNavigationBar.
     * Exceptions from overrides are printed and swallowed.
     */
    open fun onWindowInsets(rotation: Int, notchHeight: Int, top: Int, bottom: Int) {
        Logger2.log(TAG, "onWindowInsets: rotation = $rotation, $notchHeight, $top, $bottom")
        try {
            val space = max(notchHeight, top)
            if (space > 0) {
                onNotchReady(space)
            }
            if (bottom > 0) {
                onNavigationBar(bottom)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onNotchReady(@Px notchHeight: Int) {
        Logger2.log(TAG, "onNotchReady: $notchHeight")
        val space = topSpace
        if (space != null) {
            // The height is in pixels. requestLayout is needed because editing layout params alone
            // does not trigger a new layout pass.
            space.layoutParams.height = notchHeight
            space.requestLayout()
        }
    }

    /**
     * The default only logs. Subclasses override this to make room for the navigation bar.
     */
    open fun onNavigationBar(@Px navigationHeight: Int) {
        Logger2.log(TAG, "onNavigationBar: $navigationHeight")
    }

    override fun onStart() {
        super.onStart()
        Logger2.log(TAG, StringDecoder.decode("", ""))
        // The lookup repeats on every start, so the field follows the current layout.
        topSpace = findViewById(R.id.top_space)
    }

    override fun onResume() {
        super.onResume()
        Logger2.log(TAG, StringDecoder.decode("", ""))
        // Check and create app cache directory
        LifecycleScopeHelper.getLifecycleScope(this).launch {
            withContext(Dispatchers.IO) {
                if (!isFinishing && !isDestroyed && PermissionUtils.hasStoragePermission(this@BaseActivity)) {
                    // Ensure cache directory exists and is writable
                    val cacheDirPath = AppPaths.cacheDir
                    try {
                        val cacheDir = File(cacheDirPath)
                        // The block carries on only when the directory exists or mkdirs succeeds.
                        // A failure or an exception ends it silently.
                        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                            // Failed to create directory, skip
                            return@withContext
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@withContext
                    }

                    // Verify cache directory write access by creating a test file
                    val testFile = File(cacheDirPath, ".test.tmp")
                    // The probe file is deleted whether or not createNewFile made it. A failure is
                    // only printed and nothing is recorded.
                    try {
                        testFile.createNewFile()
                        if (testFile.exists()) {
                            testFile.delete()
                        }
                    } catch (e: Exception) {
                        // Cache directory is not writable, test file cleanup
                        if (testFile.exists()) {
                            testFile.delete()
                        }
                        e.printStackTrace()
                    }
                }
            }
        }
        // Read only; the value is not used here
        val mode = ImageSourceUtil.mode
        // These two screens are matched by simple class name, so renaming either class brings them
        // into the notification checks.
        if (javaClass.simpleName != "DummyActivity" && javaClass.simpleName != "SplashGuideActivity") {
            // Check notification change
            val notificationServerEnabled = AppPrefs.getBooleanOrDefault(AppPrefs.Keys.notificationEnabledKey, false)
            val isNotificationEnable = NotificationManagerCompat.from(this).areNotificationsEnabled()
            // The "off" event fires only when the stored notification flag is on, system
            // notifications are off, and the event has not been logged before. The logged flag is
            // written before logging and never reset here.
            if (notificationServerEnabled && !isNotificationEnable
                && !AppPrefs.getBooleanOrDefault(AppPrefs.Keys.notificationOffLoggedKey, false)
            ) {
                AppPrefs.setValue(AppPrefs.Keys.notificationOffLoggedKey, true)
                FirebaseEventLogger.logEvent(AnalyticsEvent.Notification, StringDecoder.decode("", ""))
            }
            // Likewise, the "on" event is logged at most once, on the first resume that finds
            // notifications enabled.
            if (!AppPrefs.getBooleanOrDefault(AppPrefs.Keys.notificationOnLoggedKey, false) && isNotificationEnable) {
                AppPrefs.setValue(AppPrefs.Keys.notificationOnLoggedKey, true)
                FirebaseEventLogger.logEvent(AnalyticsEvent.Notification, StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * Subclasses override this; the base does nothing.
     */
    open fun removeAd() {}

    /**
     * Runs before onCreate. AppPrefs gets a context first, because the language lookup below reads
     * from it. The shared localized context and the main handler are created only if they are
     * still unset. Only Errors are caught and logged; Exceptions propagate.
     */
    override fun attachBaseContext(newBase: Context) {
        try {
            if (!AppPrefs.hasContext) {
                AppPrefs.appContext = newBase.applicationContext
            }
            if (MyApp.localizedContext == null) {
                val index = LanguageList.languages.indexOf(AppPrefs.getStringValue(AppPrefs.Keys.languageKey))
                MyApp.localizedContext = LanguageList.wrapContext(newBase.applicationContext, index)
            }
            if (MyApp.mainHandler == null) {
                MyApp.mainHandler = Handler(Looper.getMainLooper())
            }
        } catch (e: Error) {
            App.logException(Throwable(newBase.javaClass.toString() + " attachBasContext Error", e))
        }

        // This lookup sits outside the try, so the activity's own context is still wrapped after
        // an Error in the block above. indexOf gives -1 when the stored language is not in the
        // list.
        val index = LanguageList.languages.indexOf(AppPrefs.getStringValue(AppPrefs.Keys.languageKey))
        super.attachBaseContext(LanguageList.wrapContext(newBase, index))
    }

    /**
     * Below API 30 the legacy flags use sticky immersive mode, so a swipe shows the bars only
     * briefly. On API 30 and above the insets controller hides the navigation bars, and the call
     * does nothing if no controller is returned.
     */
    fun hideNavigationBar(window: Window = getWindow()) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val decorView = window.decorView
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        } else {
            val decorView = window.decorView
            val controller = ViewCompat.getWindowInsetsController(decorView)
            if (controller != null) {
                controller.hide(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    /**
     * Compares the usable display size with the real size. In portrait, a real 1080x2400 against a
     * usable 1080x2274 differs in y and returns true.
     */
    fun isNavigationBarShow(window: Window = getWindow(), isLandscape: Boolean = true): Boolean {
        val display = window.windowManager.getDefaultDisplay()
        val point1 = Point()
        val point2 = Point()
        display.getSize(point1)
        display.getRealSize(point2)
        return if (isLandscape) {
            point2.x != point1.x
        } else {
            point2.y != point1.y
        }
    }

    /**
     * Falls back to 0, the same value as Surface.ROTATION_0, so a failure is treated as portrait.
     */
    private fun getDisplayRotation(): Int {
        try {
            @Suppress("DEPRECATION")
            return windowManager.defaultDisplay.rotation
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    open fun getLayoutView(layoutResId: Int): View {
        // With a null parent, the root's layout attributes from the XML are not applied;
        // setContentView supplies its own.
        return layoutInflater.inflate(layoutResId, null, false)
    }

    /**
     * By default the key listener consumes the back key unless cancelable is true. The dialog
     * itself is always marked non-cancelable, so back handling rests on this listener.
     */
    fun showDialogLoading(
        cancelable: Boolean = false,
        dimBackground: Boolean = false,
        listener: DialogInterface.OnKeyListener? = DialogInterface.OnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !cancelable
        }
    ) {
        if (mLoadingDialog == null) {
            val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_loading_material, null)
            val dialogParams = CommonDialogParams().apply {
                contentView = rootView
                this.cancelable = false
                // Clearing the field on dismiss lets the next call build a fresh dialog.
                onDismissListener = DialogInterface.OnDismissListener { mLoadingDialog = null }
                onKeyListener = listener
                title = String.format(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                if (dimBackground) {
                    dimAmount = 2
                    val frameView = rootView.findViewById<View>(R.id.loading_dialog_frame)
                    frameView?.setBackgroundResource(R.drawable.loading_dialog_bg)
                }
                if (width <= 0 && height <= 0 && isSquare) {
                    width = 600
                }
            }
            mLoadingDialog = CommonDialog().apply {
                mParams = dialogParams
            }

            if (!mLoadingDialog!!.y()) {
                mLoadingDialog?.show(supportFragmentManager)
            }
            rootView.visibility = View.VISIBLE
        }
    }

    /**
     * The field is cleared here as well as in the dismiss listener, so a following
     * showDialogLoading always builds a new dialog.
     */
    fun hideDialogLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog?.b0()
            mLoadingDialog = null
        }
    }

    /**
     * Makes both bars transparent, and on API 29 and above turns off the contrast scrims. Light
     * appearance is set to false for both bars, so their icons draw light. Any exception is
     * printed, and the screen still opens with default bars.
     */
    private fun edgeToEdge() {

        try {
            // Enable edge to edge (compatibility)
            enableEdgeToEdge()

            val window = getWindow()

            if (window == null) {
                return
            }

            window.statusBarColor = Color.TRANSPARENT

            window.navigationBarColor = Color.TRANSPARENT

            if (Build.VERSION.SDK_INT >= 29) {
                window.isStatusBarContrastEnforced = false
                window.isNavigationBarContrastEnforced = false
            }

            val decorView = window.decorView

            WindowInsetsControllerCompat(window, decorView).apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes false when the flag is unset or true. The observer then sees false and does nothing
     * more, though it stays active for the activity's lifecycle.
     */
    fun finishNewUserTrip() {
        AppPrefs.observeBoolean(AppPrefs.Keys.newUserTripKey, LifecycleScopeHelper.getLifecycleScope(this)) { value ->
            if (value == null || value == true) {
                AppPrefs.setValue(AppPrefs.Keys.newUserTripKey, false)
            }
        }
    }

    /**
     * Uses non-sticky immersive mode, so after a user swipe the bars stay visible until this is
     * called again. A null window makes the call a no-op.
     */
    open fun fullScreen(window: Window?) {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.decorView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
}
