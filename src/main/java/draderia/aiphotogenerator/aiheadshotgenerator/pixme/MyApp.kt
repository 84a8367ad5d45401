/*
 * Sets up process-wide state when the app starts. It gives each secondary process its own WebView
 * data directory and prepares config and a one-time install tag. It then replaces the stored
 * context with a language-specific one and builds a single shared toast with its handler, view and
 * position. Next it reads stored referrer values and connects to the Install Referrer service. It
 * starts a FlutterEngine's Dart entrypoint with an argument list ending in a signing-certificate
 * hash and registers twelve message channels on that engine's executor. The companion object holds
 * the context, main-thread handler and thread id that other code reads through static accessors,
 * and the memory callbacks forward trim levels to Glide.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme

import app.analytics.Analytics
import app.analytics.AnalyticsManager
import app.analytics.ConfigProvider
import bridge.ConfigQueryHandler
import app.analytics.DefaultsProvider
import app.analytics.ErrorReportHandler
import bridge.EventMessageHandler
import app.analytics.LifecycleLogger
import app.analytics.PolicyProvider
import bridge.PolicyQueryHandler
import bridge.PolicyStateHandler
import bridge.PolicyUpdateHandler
import bridge.ReferrerEventHandler
import bridge.StatusMessageHandler
import io.flutter.plugin.common.BasicMessageChannel
import app.analytics.CacheChannelHandler
import com.android.installreferrer.api.InstallReferrerClient
import config.ConfigLoader
import config.ConfigStore
import config.PreferencesProvider
import core.ActivityTracker
import core.AppScope
import app.core.DeviceUtils
import app.core.LanguageList
import app.core.MetaReferrerCheckTask
import kotlinx.coroutines.launch
import io.flutter.embedding.engine.dart.DartExecutor
import dispatch.SharedMessageHandler
import app.analytics.StatusReportAction
import events.AnalyticsEvents
import io.flutter.FlutterInjector
import logging.LogContextHolder
import app.media.Logger2 as Logger
import messaging.SwitchingMessageHandler
import app.data.AppPrefs
import purchase.PurchaseCallback
import app.analytics2.DeviceInfoUtil
import app.analytics2.InitCallback
import app.analytics2.InstallReferrerListener
import app.analytics2.ReferrerInitTask
import app.analytics2.ReferrerManager
import startup.InitTask
import app.tasks.StringDecoder
import sync.ConfigUpdateHandler
import app.thread.LambdaThread
import timing.ClockManager
import toast.NotificationToast
import toast.ReflectiveToast
import toast.ToastCompat
import toast.ToastController
import toast.ToastHandler
import toast.ToastHandlerHolder
import io.flutter.util.TraceSection
import io.flutter.embedding.engine.FlutterEngine
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.Trace
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue

class MyApp : Application() {

    /**
     * Java-callable accessors that return the companion's appContext, so they give the
     * language-specific context once onCreate has replaced it; called before onCreate assigns it,
     * the lateinit property throws UninitializedPropertyAccessException.
     */
    object AppContextHolder {
        @JvmStatic
        fun get(): Context {
            return appContext
        }

        @JvmStatic
        fun getContext(): Context = appContext
    }

    /**
     * On API 28 and later, a process whose name differs from the package name (a secondary
     * process) gets a WebView data directory suffix named after itself, because WebView does not
     * allow several processes to share one directory; the main process keeps the default, and any
     * exception is only logged so startup continues.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val processName = Application.getProcessName()
                Logger.log("MyApp", "processName = $processName")
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (e: Exception) {
                Logger.log("MyApp", "WebView.setDataDirectorySuffix Exception: ${e.message}")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first because AppContextHolder.get() is read further down in this method.
        appContext = applicationContext
        AppPrefs.context = this

        val res = resources
        // With no resources the process kills itself, since the toast, dimension and string steps
        // below all read resources.
        if (res == null) {
            Process.killProcess(Process.myPid())
        }
        val configTask = InitTask(4)
        // Make sure the config store singleton exists.
        synchronized(ConfigStore::class.java) {
            if (ConfigStore.instance == null) {
                ConfigStore.instance = ConfigStore(0)
            }
        }
        var isFirst = false
        try {
            // The first-launch state holds when the ClockManager snapshot has time -1 or count 0;
            // it is read before ConfigLoader.load runs, and any throwable leaves it false.
            isFirst = ClockManager.getInstance().snapshot().time == -1L || ClockManager.getInstance().snapshot().count == 0
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        ConfigLoader.load(configTask)
        if (isFirst) {
            try {
                val ps = PreferencesProvider.getPreferences(this)
                // The tag is written only once, as a random UUID, an underscore and the version
                // code, for example "<uuid>_57"; if the package lookup fails the version part is
                // 0, and first_open is logged only in the launch that writes the tag.
                if (!ps.contains("core_event_tag")) {
                    val tagPrefix = UUID.randomUUID().toString()
                    val eventTag = tagPrefix + "_" + try {
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        // On API 28 and later the long version code is truncated to Int; older
                        // versions use the deprecated int field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        0
                    }
                    ps.edit().putString("core_event_tag", eventTag).apply()
                    AnalyticsEvents.log(this, "first_open")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }


        val list = LanguageList.languages
        val context = AppContextHolder.get()
        // indexOf returns -1 when the stored language is missing from the list, and that -1 is
        // passed unchanged to createContext.
        val configPosition =
            list.indexOf(AppPrefs.getStringValue(AppPrefs.Keys.language))
        val newContext: Context = LanguageList.createContext(context, configPosition)
        // From here on, appContext and every accessor built on it return the language-specific
        // context instead of the plain application context.
        appContext = newContext

        registerActivityLifecycleCallbacks(ActivityTracker.callbacks)

        // The launch counter is reset to 0 on every process start.
        AppPrefs.setValue(AppPrefs.Keys.launchCounter, 0L)
        if (ToastController.style == null) {
            ToastController.style = 1
        }
        // The toast handler is created once per process on the main looper with a queue capacity
        // of 3, and any toast that already exists is attached to it.
        if (ToastController.handler == null) {
            val toastHandler = ToastHandler(Looper.getMainLooper())
            toastHandler.queue = ArrayBlockingQueue(3)
            ToastController.handler = toastHandler
            val c = ToastController.toast
            if (c != null) {
                toastHandler.attach(c)
            }
        }

        val sdkInt = Build.VERSION.SDK_INT
        val init: ToastCompat
        // Picks the toast implementation by API level: 30 and above use NotificationToast, 25 uses
        // ReflectiveToast with its handler wrapped, below 29 a NotificationToast is used when
        // notifications are disabled and the manufacturer check passes, and all other cases use a
        // plain ToastCompat.
        if (sdkInt >= 30) {
            init = NotificationToast(this)
        } else if (sdkInt == 25) {
            init = ReflectiveToast(this)
            // On API 25 the toast's internal handler is wrapped in a ToastHandlerHolder.
            try {
                // Reads a field of Toast, takes its mHandler and replaces it with a
                // ToastHandlerHolder that delegates to the original handler; if access fails or a
                // field is missing, the error is swallowed and the toast stays unwrapped.
                val declaredField = Toast::class.java.getDeclaredField("")
                declaredField.isAccessible = true
                val tn = declaredField.get(init)
                val handlerField = declaredField.type.getDeclaredField("mHandler")
                handlerField.isAccessible = true
                val handler = handlerField.get(tn) as Handler?
                val holder = ToastHandlerHolder()
                holder.delegate = handler
                handlerField.set(tn, holder)
            } catch (e: IllegalAccessException) {
            } catch (e: NoSuchFieldException) {
            }
        } else if (sdkInt < 29 && !getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()
            && "" != Build.MANUFACTURER.lowercase(Locale.getDefault())) {
            init = NotificationToast(this)
        } else {
            init = ToastCompat(this)
        }
        // A new toast that has no view of its own inherits the previous toast's view, gravity,
        // offsets and margins.
        if (ToastController.toast != null && init.view == null) {
            init.view = ToastController.toast!!.view
            init.setGravity(ToastController.toast!!.gravity, ToastController.toast!!.xOffset, ToastController.toast!!.yOffset)
            init.setMargin(ToastController.toast!!.horizontalMargin, ToastController.toast!!.verticalMargin)
        }
        ToastController.toast = init
        val currentHandler = ToastController.handler
        if (currentHandler != null) {
            // The handler is attached to the newly chosen toast so that queued toasts go through
            // it.
            currentHandler.attach(init)
        }

        // Builds the message view: 14sp text, 24dp horizontal and 12dp vertical padding, each
        // converted to pixels and truncated to whole pixels, translucent black text (0xBB000000),
        // and a white background whose 100dp corner radius gives a pill shape.
        val t = TextView(this)
        t.id = android.R.id.message
        t.setTextColor(-0x45000000)
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt().toFloat())
        t.setPaddingRelative(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt())
        t.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(-0x1)
        gradientDrawable.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics).toInt().toFloat()
        t.background = gradientDrawable
        t.z = 30f
        t.maxLines = 5
        ToastController.ensureInitialized()
        val viewContext = t.context
        // t was created with the Application, so this guard passes here; it enforces that a toast
        // view must not hold an Activity or Service context.
        if (viewContext is Activity || viewContext is Service) {
            throw IllegalArgumentException("The view must be initialized using the context of the application")
        }
        val currentToast = ToastController.toast
        // The current toast is cancelled before its view is replaced with the styled TextView.
        if (currentToast != null) {
            currentToast.cancel()
            ToastController.toast!!.view = t
        }

        val yOffset = resources.getDimensionPixelOffset(R.dimen.toast_y_offset)
        val xOffset = 0
        ToastController.ensureInitialized()
        ToastController.ensureInitialized()
        // BOTTOM is resolved to an absolute gravity using the view's layout direction, then
        // applied with x offset 0 and the y offset from the toast_y_offset dimension.
        val absoluteGravity = Gravity.getAbsoluteGravity(Gravity.BOTTOM, ToastController.toast!!.view!!.context.resources.configuration.layoutDirection)
        ToastController.toast!!.setGravity(absoluteGravity, xOffset, yOffset)


        // Logging is either muted and disabled, or enabled with output under the app's external
        // files directory at "/.log".
        if (DeviceUtils.shouldMuteLogs(this)) {
            Logger.muted = true
            Logger.enabled = false
        } else {
            Logger.enabled = true
            Logger.start(getExternalFilesDir(null).toString() + "/.log")
        }

        // Saved for other code that posts to, or checks for, the main thread.
        mainHandler = Handler(Looper.getMainLooper())
        mainThreadId = Process.myTid()

        try {
            // Created lazily and given the language-specific context, because appContext has
            // already been replaced above; failures are printed and ignored.
            if (LogContextHolder.instance == null) {
                LogContextHolder.instance = LogContextHolder()
            }
            LogContextHolder.instance!!.context = AppContextHolder.get()
        }catch (ex: Throwable){
            ex.printStackTrace()
        }

        // The Dart argument list starts empty, so after the hash is appended below it holds a
        // single element.
        val config = emptyList<String>()
        val callback = StatusReportAction
        val appName = getString(R.string.app_name)
        // The app name becomes the pending referrer, and its length is checked in the referrer
        // branch below.
        ReferrerManager.pendingReferrer = appName
        Analytics.app = this
        val engine = FlutterEngine(this)
        val executor = engine.dartExecutor
        val entrypoint = DartExecutor
            .DartEntrypoint(
                FlutterInjector.instance().flutterLoader.flutterApplicationInfo.flutterAssetsDir,
                StringDecoder.decode("", "")
            )
        try {
            var str3 = ""
            val context: Context = this.applicationContext
            val application = context as Application
            // Loads the stored day (default -1) and the install and meta referrer strings from
            // ReferrerManager's preferences, turning null strings into empty ones.
            ReferrerManager.day = ReferrerManager.getPrefs(context).getInt(StringDecoder.decode("", ""), -1)
            val str = ReferrerManager.getPrefs(context).getString(StringDecoder.decode("", ""), "")
            ReferrerManager.installReferrer = str ?: ""
            val str2 = ReferrerManager.getPrefs(context).getString(StringDecoder.decode("", ""), "")
            ReferrerManager.metaReferrer = str2 ?: ""
            DeviceInfoUtil.setReferrer(ReferrerManager.installReferrer, ReferrerManager.metaReferrer)
            ReferrerManager.collectDeviceInfo(context)
            // When a day is stored and the install referrer is non-empty, the connection uses
            // InitCallback with the repository and pending referrer; otherwise a stored value is
            // optionally copied into an Analytics user property, ReferrerInitTask runs on its own
            // thread, and the connection uses InstallReferrerListener. Both branches start a
            // connection.
            if (ReferrerManager.day != -1 && ReferrerManager.installReferrer.length > 0) {
                val repository = ReferrerManager.configRepository
                val referrer = ReferrerManager.pendingReferrer
                val referrerClient = InstallReferrerClient.newBuilder(context).build()
                referrerClient.startConnection(InitCallback(referrerClient, repository, referrer, context))
            } else {
                if (ReferrerManager.pendingReferrer.length > 0) {
                    try {
                        val string =
                            ReferrerManager.getPrefs(context).getString(StringDecoder.decode("", ""), "")
                        if (string != null) {
                            str3 = string
                        }
                        if (str3.length > 0) {
                            // The user property is set only for a non-empty stored value.
                            Analytics.setUserProperty(
                                context,
                                StringDecoder.decode("", ""),
                                str3
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    LambdaThread(ReferrerInitTask(context))
                        .start()
                }
                val referrerClient = InstallReferrerClient.newBuilder(context).build()
                referrerClient.startConnection(InstallReferrerListener(referrerClient, context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DeviceInfoUtil.onInitReady = ReferrerEventHandler.instance


        val arrayList = ArrayList(config)
        var str4: String? = null
        try {
            // Takes the hashCode of the first signature as a decimal string, for example -12345
            // becomes "-12345"; if the lookup fails or there are no signatures, the decoded
            // fallback is appended instead.
            val signatures = packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES
            ).signatures ?: emptyArray()
            if (signatures.size > 0) {
                str4 = signatures[0].hashCode().toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The hash of the first signing certificate is passed as the last Dart entrypoint argument.
        arrayList.add(str4 ?: StringDecoder.decode("", ""))
        // Starts the Dart entrypoint directly through FlutterJNI so that the argument list can be
        // passed, and refuses to run an executor that is already running.
        if (executor.isApplicationRunning) {
            Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.")
        } else {
            Trace.beginSection(TraceSection.cropSectionName(""))
            try {
                Objects.toString(entrypoint)
                executor.flutterJNI.runBundleAndSnapshotFromLibrary(
                    entrypoint.pathToBundle,
                    entrypoint.dartEntrypointFunctionName,
                    null,
                    executor.assetManager,
                    arrayList
                )
                // Set only after a successful run, so the running check above applies from then
                // on.
                executor.isApplicationRunning = true
            } catch (th: Throwable) {
                try {
                    Trace.endSection()
                } catch (th2: Throwable) {
                    th.addSuppressed(th2)
                }
                throw th
            }
            Trace.endSection()
        }

        // Publishes the engine, the status callback and an AnalyticsManager bound to the executor
        // on Analytics; LifecycleLogger receives the same manager.
        Analytics.flutterEngine = engine
        Analytics.callback = callback
        StringDecoder.decode("", "")
        val manager = AnalyticsManager(executor)
        Analytics.instance = manager
        registerActivityLifecycleCallbacks(LifecycleLogger(manager))
        val currentEngine = Analytics.flutterEngine
        var messenger: DartExecutor? = null
        // Analytics.flutterEngine was just set to engine, so messenger is the same executor that
        // ran the entrypoint.
        if (currentEngine != null) {
            messenger = currentEngine.dartExecutor
        }

        if (messenger != null) {
            // Six channels use DefaultsProvider.codec, each with its own decoded name and handler;
            // the names must match the ones the Dart side uses.
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                DefaultsProvider.codec,
                null
            ).setMessageHandler(CacheChannelHandler())
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                DefaultsProvider.codec,
                null
            ).setMessageHandler(SwitchingMessageHandler(2))
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                DefaultsProvider.codec,
                null
            ).setMessageHandler(ErrorReportHandler())
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                DefaultsProvider.codec,
                null
            ).setMessageHandler(StatusMessageHandler())
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                DefaultsProvider.codec,
                null
            ).setMessageHandler(SharedMessageHandler(1))
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                DefaultsProvider.codec,
                null
            ).setMessageHandler(EventMessageHandler())
            // Four channels use PolicyProvider.codec, one of them handled by PurchaseCallback.
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                PolicyProvider.codec,
                null
            ).setMessageHandler(PolicyQueryHandler())
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                PolicyProvider.codec,
                null
            ).setMessageHandler(PolicyUpdateHandler())
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                PolicyProvider.codec,
                null
            ).setMessageHandler(PurchaseCallback())
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                PolicyProvider.codec,
                null
            ).setMessageHandler(PolicyStateHandler())

            // Two channels use ConfigProvider.codec, for query and update handlers.
            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                ConfigProvider.codec,
                null
            ).setMessageHandler(ConfigQueryHandler())

            BasicMessageChannel(
                messenger,
                StringDecoder.decode("", ""),
                ConfigProvider.codec,
                null
            ).setMessageHandler(ConfigUpdateHandler())
        }

        val campaign = AppPrefs.getString(AppPrefs.Keys.campaign, "")
        // A stored non-blank campaign is sent to Firebase as the "campaign" user property;
        // otherwise MetaReferrerCheckTask is launched in AppScope.
        if (!campaign.isNullOrBlank()) {
            FirebaseAnalytics.getInstance(this).setUserProperty("campaign", campaign)
        } else {
            AppScope.scope.launch(block = MetaReferrerCheckTask(this@MyApp, null))
        }
    }


    override fun onLowMemory() {
        super.onLowMemory()
        // Drops Glide's whole memory cache when the system reports low memory.
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // At TRIM_MEMORY_MODERATE (60) or above, Glide's memory cache is cleared entirely;
        // trimMemory is then passed every level.
        if (level >= 60) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

    companion object {
        @JvmField
        var mainHandler: Handler? = null
        @JvmField
        var mainThreadId = 0
        /**
         * The JvmName overrides keep these property getters from clashing with the explicit
         * getAppContext, getContext and getInstance functions below, which would otherwise have
         * the same JVM signatures.
         */
        @get:JvmName("appContextValue")
        lateinit var appContext: Context

        /** The application context in the user's language, made when the first activity attaches. */
        @JvmField
        var localizedContext: Context? = null

        /** A value the app shares between its parts. */
        @JvmField
        var sharedValue: Any? = null

        /**
         * Casts appContext's applicationContext to MyApp; this holds only while that application
         * context is this Application, otherwise it throws ClassCastException.
         */
        @get:JvmName("instanceValue")
        val instance: MyApp
            get() = appContext.applicationContext as MyApp

        @get:JvmName("contextValue")
        val context: Context
            get() = appContext

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun getContext(): Context = appContext

        @JvmStatic
        fun get(): Context = appContext

        @JvmStatic
        fun getInstance(): MyApp = instance
    }
}
