/*
 * Runs the launch screen and the one-time startup work before the app moves on. onCreate installs
 * a window hook, runs app and theme setup, and stops early unless this activity is the root of its
 * task. On API 26+ it goes fullscreen and starts tracking orientation. It then starts a
 * three-second progress animation whose end listener gets this activity, and asks UMP for consent
 * information. It also records version, install and uuid values in AppPrefs, queries billing and
 * logs a one-time analytics event. onConsentUpdated is the ConsentListener callback that stores
 * the consent flag and passes purchase results to PurchaseManager.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import Ca.ConsentHelper
import app.splash.SplashWindowHook
import app.splash.WindowHook
import F5.ConsentLog
import app.tasks.FirebaseEventLogger
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import app.core.App
import app.core.AppFlags
import G.AppStartupTask
import app.media.Logger2
import app.media.StorageUtils
import L3.BillingSettings
import R4.ConsentInitTask
import S7.OrientationCallback
import T8.ThemeSetup
import U7.ThemeConfig
import U7.Themes
import W7.ActivityLifecycleTracker
import W7.OrientationDetector
import W7.OrientationState
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.animation.ObjectAnimator
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.activity.addCallback
import app.callbacks2.AnimationEndListener
import app.callbacks2.NetworkPreloadTask
import app.callbacks2.RatioAdapter
import com.android.billingclient.api.Purchase
import app.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import data.bean.AnalyticsEvent
import billing.ConsentListener
import billing.PurchaseManager
import app.data.AppPrefs
import j9.ConsentManager
import m8.AppSetup
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.UUID

class DummyActivity : BaseActivity(), ConsentListener {


    /**
     * Constant true, so the `!showTutorial` test in the first-launch branch of onCreate never
     * holds and only a stored value above zero causes the increment there.
     */
    val showTutorial = true

    override fun getLayoutRes(): Int {
        return R.layout.activity_dummy
    }

    var consentGiven = false
    /**
     * Keeps the reported consent in consentGiven and hands the error code and the purchase list,
     * which may be null, to PurchaseManager.preConsumePurchases.
     */
    override fun onConsentUpdated(
        consent: Boolean,
        error: Int,
        purchases: java.util.ArrayList<Purchase>?
    ) {
        AppPrefs.hasAccess()
        consentGiven = consent
        PurchaseManager.preConsumePurchases(error, purchases)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkInt = Build.VERSION.SDK_INT
        (if (sdkInt >= 31) SplashWindowHook(this) else WindowHook(this)).install()
        super.onCreate(savedInstanceState)

        AppSetup.init(this)
        ThemeSetup.init(this)

        // When the activity is not its task's root, it finishes at once and everything below is
        // skipped, including the consent request, the billing queries and the pref writes.
        if (!isTaskRoot) {
            finish()
            return
        }

        // The empty callback consumes back presses, so back does not close this screen.
        onBackPressedDispatcher.addCallback {
        }
        if (sdkInt >= Build.VERSION_CODES.O) {
            val defaultTheme = Themes.getInstance().getDefaultTheme()
            (defaultTheme as ThemeConfig).applyTo(this)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN

            // -1 means the orientation is not known yet, and ready stays false until the state has
            // been registered further down.
            val rotationState = OrientationState()
            rotationState.orientation = -1
            rotationState.lastOrientation = -1
            rotationState.ready = false
            val activity = this
            val listener = OrientationCallback(activity)
            val orientationDetector = OrientationDetector(rotationState, this, this, listener)
            if (orientationDetector.canDetectOrientation()) {
                orientationDetector.enable()
            }
            // If enabling the detector left the orientation unknown, or the detector could not be
            // enabled, the current orientation is captured directly and copied into
            // lastOrientation so both start equal.
            if (rotationState.orientation == -1) {
                rotationState.orientation = OrientationState.capture(activity)
                rotationState.lastOrientation = rotationState.orientation
            }
            OrientationState.register(rotationState.orientation, listener)
            rotationState.ready = true


            // The tracker is registered on the application, not on this activity, so it receives
            // lifecycle callbacks for every activity and holds the orientation detector.
            val callbacks = ActivityLifecycleTracker(
                    this,
                    orientationDetector
            )
            application.registerActivityLifecycleCallbacks(callbacks)
        }

        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)


        // Drives the progress bar linearly from 0 to 100 over 3000 ms, using RatioAdapter as the
        // evaluator and StringDecoder for the property name; AnimationEndListener receives this
        // activity when the animation ends.
        val timer = ObjectAnimator.ofInt(
            progressBar, StringDecoder.decode("", ""), 0, 100
        ).setDuration(3000)
        timer.interpolator = LinearInterpolator()
        timer.setEvaluator(RatioAdapter())
        timer.addListener(AnimationEndListener(this))
        timer.start()

        val consentManager = ConsentManager.getInstance()
        val resetter = AppFlags.resetter
        val appContext = applicationContext
        // The resetter becomes the manager's listener before the request is made. A successful
        // update is handled by ConsentInitTask and a failure by ConsentHelper, and both get the
        // application context.
        consentManager.listener = resetter
        try {
            ConsentLog.getInstance().log("ConsentManager init...")
            val consentInformation = UserMessagingPlatform.getConsentInformation(appContext)
            consentManager.consentInformation = consentInformation
            val requestParameters = ConsentRequestParameters.Builder().build()
            val successListener = ConsentInitTask(consentManager, appContext)
            val failureListener = ConsentHelper(appContext)
            consentInformation.requestConsentInfoUpdate(this, requestParameters, successListener, failureListener)
        } catch (e: Throwable) {
            ConsentLog.getInstance().logError(e)
            // Without consent information the startup goes on as if consent had been handled
            resetter.onComplete()
        }

        // AppStartupTask runs on AsyncTask's shared executor, off the main thread.
        AsyncTask.execute(AppStartupTask(applicationContext))


        // Stays 0 when the package lookup fails, and that 0 then flows into the version and
        // first-install bookkeeping below.
        var versionCode1 = 0
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode1 = packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val appPrefs = AppPrefs
        val versionCode = versionCode1

        val owner = this@DummyActivity

        // The callback gets the stored lastVersionCode, which may be null, and compares it with
        // the installed version. With 12 stored and 13 installed it logs an upgrade. In every case
        // it then stores the current version. A stored value above 1000 is divided by 1000 for the
        // log, so 15003 is shown as 15.
        appPrefs.observeIntValue(
            AppPrefs.Keys.lastVersionCode.value,
            LifecycleScopeHelper.scopeOf(owner)
        ) { oldversion: Int? ->
            val keys = appPrefs
            val versionCode2 = versionCode

            if (oldversion != null && oldversion < versionCode2) {
                var oldVersion = keys.getIntOrDefault(
                    AppPrefs.Keys.lastVersionCode.value, 0
                )
                if (oldVersion > 1000) {
                    oldVersion /= 1000
                }
                try {
                    val info = packageManager.getPackageInfo(packageName, 0)
                    val newVersion = info.versionCode
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                Logger2.d(
                    StringDecoder.decode(
                        "",
                        ""
                    ),
                    "onUpgrade oldVersion = $oldVersion"
                )
            }
            keys.setValue(
                AppPrefs.Keys.lastVersionCode.value,
                versionCode2
            )
        }


        // Zero means no first-install version has been recorded yet. With no uuid stored (a fresh
        // install), the current versionCode is used; with a uuid already present, 1 is used. This
        // must run before the uuid is generated below, or a uuid would always exist here.
        var firstInstallVersion = AppPrefs.getIntOrDefault(
            AppPrefs.Keys.firstInstallVersion.value, 0
        )

        if (firstInstallVersion == 0) {
            val uuid = AppPrefs.getStringOrDefault(
                AppPrefs.Keys.uuid.value, null
            )
            if (uuid.isNullOrEmpty()) {
                firstInstallVersion = versionCode1
            } else {
                firstInstallVersion = 1
            }

            AppPrefs.setValue(
                AppPrefs.Keys.firstInstallVersion.value,
                firstInstallVersion
            )
        }


        var uuid = AppPrefs.getStringOrDefault(
            AppPrefs.Keys.uuid.value, null
        )
        // The uuid is created only once and kept in prefs, so later starts reuse it.
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            AppPrefs.setValue(
                AppPrefs.Keys.uuid.value, uuid
            )
        }

        // Builds one diagnostic line from the version name, OS release, model, time zone name,
        // free bytes under the external files directory and the uuid. An AssertionError from the
        // time zone lookup leaves "unknown".
        val tag = TAG
        var versionName = ""
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName ?: ""
            if (versionName.isNullOrEmpty()) {
                versionName = ""
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        var sdk_int = Build.VERSION.RELEASE
        var model = Build.MODEL
        var TimeZone = "unknown"
        try {
            TimeZone = java.util.TimeZone.getDefault().getDisplayName(false, 0)
        } catch (e: java.lang.AssertionError) {
        }
        var space = StorageUtils.getAvailableBytes(
            getExternalFilesDir(null).toString() + "/.clound"
        )
        var UUID = AppPrefs.getStringValue(
            AppPrefs.Keys.uuid.value
        )
        var time = System.currentTimeMillis()
        Logger2.d(
            tag,
            "" + versionName + "" + sdk_int + ",Model:" + model + ",TimeZone:" + TimeZone +
                    ",Space:" + space + "" + UUID + ",time:" + time
        )
        var started = App.getContext()
        // Reads the first-install version and the installed versionCode again through the App
        // context, and logs only when the two are equal.
        firstInstallVersion = AppPrefs.getIntOrDefault(
           AppPrefs.Keys.firstInstallVersion.value, 0
        )

        versionCode1 = 0
        try {
            val packageInfo = started.getPackageManager().getPackageInfo(started.getPackageName(), 0)
            versionCode1 = packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (firstInstallVersion == versionCode1) {
            Logger2.d(TAG, StringDecoder.decode("", ""))
        }


        // isFirstLaunch defaults to true. Once it is false, every start adds 1 to the stored
        // firstInstallVersion. While it is true, the value is raised only if it is above zero: 13
        // becomes 14, and 0 stays 0.
        val isFirstLaunch = AppPrefs.getBooleanOrDefault(
            AppPrefs.Keys.isFirstLaunch.value, true
        )
        if (!isFirstLaunch) {
            AppPrefs.setValue(
                AppPrefs.Keys.firstInstallVersion.value,
                AppPrefs.getIntOrDefault(AppPrefs.Keys.firstInstallVersion.value, 1) + 1
            )
        } else {
            val versionCode = AppPrefs.getIntOrDefault(
                AppPrefs.Keys.firstInstallVersion.value, 0
            )
            if (versionCode > 0 || !showTutorial) {
                AppPrefs.setValue(
                    AppPrefs.Keys.firstInstallVersion.value,
                    versionCode + 1
                )
            }
        }
        val vipMode = application.resources.getInteger(R.integer.vip_mode)
        // A vip_mode resource of 1 or less forces BillingSettings.mode to 3 before any billing
        // query is made.
        if (vipMode <= 1) {
            BillingSettings.mode = 3
        }
        PurchaseManager.queryDefaultSkuDetails(null)
        PurchaseManager.querySkuDetails(
            StringDecoder.decode("", ""),
            PurchaseManager.productIds,
            null
        )
        // Passes this activity, which implements ConsentListener, to the purchase query.
        PurchaseManager.queryPurchases(this)

        val propertyKey = AppPrefs.Keys.userFlowLogged.value
        val hasSent = AppPrefs.getBooleanOrDefault(
            propertyKey,
            false
        )
        // The flag is written before the event is logged, so UserFlow is sent at most once for as
        // long as the stored pref is kept.
        if (!hasSent) {
            AppPrefs.setValue(
                propertyKey,
                true
            )
            FirebaseEventLogger.logEvent(AnalyticsEvent.UserFlow, StringDecoder.decode("", ""))
        }
        // NetworkPreloadTask runs on the IO dispatcher inside the activity's lifecycle scope, so
        // it does not block the main thread.
        LifecycleScopeHelper.scopeOf(this).launch(Dispatchers.IO) { NetworkPreloadTask(this@DummyActivity).run() }

    }


    companion object{
        const val NONE = 0
    }
}
