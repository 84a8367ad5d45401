/*
 * Holds process-wide helpers in one singleton: the lazily resolved application context, the
 * package authority, a main-thread Handler and a cached screen width. It also builds intents for
 * app settings, feedback mail, sharing and video playback. The context lazy is the root that
 * mainHandler, getAndroidId, getScreenWidth and the intent helpers read. So these can't run before
 * MyApp.getAppContext returns a context. The share and open methods build a FileProvider URI under
 * the authority plus ".fileprovider", unless the path is already a content or file URI. The
 * feedback mail puts device and storage figures in its body and attaches up to two log files.
 */
package app.core

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import androidx.core.content.FileProvider
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Process
import android.os.StatFs
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import app.common.FileUtils
import app.data.AppPrefs
import app.data.ImageSourceUtil
import base.HostActivity
import app.media.Logger2 as Logger
import app.media.StorageUtils
import app.media.UriUtils
import repository.PickerRepository
import toast.ToastController
import app.ui.BaseBindingActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.util.TimeZone

/**
 * The application context is kept in a static singleton, so lint's static-field warning is
 * suppressed for the object.
 */
@SuppressLint("StaticFieldLeak")
object App {
    @get:JvmName("appContextLazy")
    val appContext: Lazy<Context> = lazy {
        MyApp.getAppContext()
    }
    @JvmField
    val authority: Lazy<String> = lazy {
        var authority = appContext.value.packageName
        if (TextUtils.isEmpty(authority)) {
            authority = "draderia.aiphotogenerator.aiheadshotgenerator.pixme"
        }
        authority
    }

    // AppContext(Application) 屏幕宽度
    private var screenWidth = 0

    /**
     * Built on first use from the application context's main looper, so runnables posted through
     * it run on the UI thread.
     */
    val mainHandler: Lazy<Handler> = lazy {
        Handler(context.mainLooper)
    }
    /**
     * runOnUiThread compares this value with Process.myTid. So it has to be the main thread's
     * kernel thread id, not a Java Thread id.
     */
    val mainThreadId: Lazy<Int> = lazy {
        MyApp.mainThreadId
    }

    @SuppressLint(value = ["HardwareIds"])
    fun getAndroidId(): String {
        // The id is read from prefs first and queried from Settings.Secure only when the stored
        // value is empty. The result is then written back, so later calls skip the system lookup.
        var android_id: String? = AppPrefs.getString(AppPrefs.Keys.deviceIdKey, "")
        if (TextUtils.isEmpty(android_id)) {
            android_id = Settings.Secure.getString(context.contentResolver, "android_id")
            AppPrefs.putString(AppPrefs.Keys.deviceIdKey, android_id)

            Logger.log("AppUtils", "Settings Secure Android ID: $android_id", 3)
        }

        // Returns an empty string when neither source gave a value.
        return android_id ?: ""
    }

    @get:JvmName("contextValue")
    val context: Context
        get() = appContext.value

    val packageName: String
        get() = context.packageName

    @JvmStatic
    fun getContext(): Context = appContext.value

    @JvmStatic
    fun getAppContext(): Context = appContext.value

    fun appContext(): Context = appContext.value

    fun screenWidth(): Int = getScreenWidth()

    /** Runs [runnable] on the main thread, after what is already queued there. */
    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.value.post(runnable)
    }

    fun getAuthority(): String {
        return authority.value
    }

    /**
     * The width is measured once from the default display, then the cached value is returned while
     * it is nonzero. Rotation or display changes after the first read are not seen, while a zero
     * reading is measured again on the next call.
     */
    fun getScreenWidth(): Int {
        if (screenWidth == 0) {
            //获取屏幕分辨率
            val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            screenWidth = dm.widthPixels
        }
        return screenWidth
    }

    fun logException(throwable: Throwable) {
        // Reporting is best effort: any throwable from Crashlytics, for example when it was never
        // initialised, is printed and dropped.
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun openAppSettings() {
        val localIntent = Intent()
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.fromParts("package", App.context.packageName, null)
        // The flag is set before the settings screen is launched, so it is already true when that
        // activity starts.
        PickerRepository.getInstance().isOpeningSettings = true

        App.context.startActivity(localIntent)
    }

    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs inline and synchronously. From any other thread it
        // is queued, and this returns at once.
        if (Process.myTid() == mainThreadId.value) runnable.run() else mainHandler.value.post(runnable)
    }

    fun sendFeedbackEmail(activity: BaseBindingActivity<*, *>, subject: String) {
        // These defaults stay in the mail body if the package lookup throws.
        var versionName = "unknown"
        var versionCode = 0

        try {
            versionName = "v" + activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
            versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val stringBuilder = StringBuilder()
        // The body starts with the err_version text, the version name and an underscore plus the
        // version code, followed by two newlines. After that come comma-separated device facts on
        // one line.
        stringBuilder.append(context.resources.getString(R.string.err_version)).append(versionName)
            .append("_" + versionCode + "\n\n")
            .append("Model:").append(Build.MODEL).append(",OS:v").append(Build.VERSION.RELEASE)
            .append(",CPU:").append(Build.SUPPORTED_ABIS.contentToString())
            .append(",ScreenSize:").append(activity.resources.displayMetrics.widthPixels).append("x")
            .append(activity.resources.displayMetrics.heightPixels)
            .append(",Screen density:").append(activity.resources.displayMetrics.densityDpi)
        var internalTotalSpace: Float

        // 100 is the figure reported when the size can't be read or comes out zero or negative.
        internalTotalSpace = 100f
        try {
            val rootDir2 = Environment.getDataDirectory()
            val statFs2 = StatFs(rootDir2.path)
            val blockSize2: Long = StorageUtils.getBlockSizeBytes(statFs2)
            var blockCount2: Long
            // blockCountLong needs API 18. On older systems the call throws, and the int getter is
            // used instead.
            blockCount2 = try {
                statFs2.blockCountLong
            } catch (t: Throwable) {
                t.printStackTrace()
                statFs2.blockCount.toLong()
            }

            // Converts bytes to megabytes: the first division is integer and the second is float.
            // Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, / 1024 = 4,000,000
            // KB, then / 1024 = 3906.25 MB.
            internalTotalSpace = blockCount2.times(blockSize2).div(1024L).div(1024.0f)
            if (internalTotalSpace <= 0f) {
                internalTotalSpace = 100f
            }
        } catch (e: VerifyError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

        var totalSpace: Float

        totalSpace = 100f
        try {
            // The same computation, done for the external storage root.
            val rootDir = Environment.getExternalStorageDirectory()
            val statFs = StatFs(rootDir.path)
            val blockSize: Long = StorageUtils.getBlockSizeBytes(statFs)
            var blockCount: Long
            blockCount = try {
                statFs.blockCountLong
            } catch (t: Throwable) {
                t.printStackTrace()
                statFs.blockCount.toLong()
            }

            totalSpace = blockCount.times(blockSize).div(1024L).div(1024.0f)
            if (totalSpace <= 0f) {
                totalSpace = 100f
            }
        } catch (e: VerifyError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

        var availableSpace: Float

        availableSpace = 100f
        try {
            val rootDir3 = Environment.getDataDirectory()
            val statFs3 = StatFs(rootDir3.path)
            val blockSize3: Long = StorageUtils.getBlockSizeBytes(statFs3)
            var availableBlocks3: Long
            availableBlocks3 = try {
                // Available blocks count only the space that apps may use. A result that isn't
                // positive keeps the 100 default.
                statFs3.availableBlocksLong
            } catch (t: Throwable) {
                t.printStackTrace()
                statFs3.availableBlocks.toLong()
            }

            val freeSpace = availableBlocks3.times(blockSize3).div(1024L).div(1024.0f)
            if (freeSpace > 0f) {
                availableSpace = freeSpace
            }
        } catch (e: VerifyError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

        val internalAvailableSpaceMb = StorageUtils.getExternalAvailableSpaceMb()

        // Bytes free at the .clound folder under the app's external files dir, converted to
        // megabytes with two float divisions.
        val availableSpaceMb = StorageUtils.getAvailableBytes(activity.getExternalFilesDir(null).toString() + "/.clound").div(1024.0f).div(1024.0f)

        // Each figure is printed as a Float followed by M. The memory values are this process's
        // JVM heap figures from Runtime, not device RAM.
        stringBuilder.append(",Total Internal Space:").append("$internalTotalSpace" + "M")
            .append(",Total External Space:").append("$totalSpace" + "M").append(",Free Internal Space:").append("$availableSpace" + "M")
            .append(",Free External Space:").append("$internalAvailableSpaceMb" + "M")
            .append(",Free Space For Saving:").append("$availableSpaceMb" + "M")
            .append(",Total Memory:")
            .append(Runtime.getRuntime().totalMemory().div(1024f).div(1024f)).append(",Free Memory:")
            .append(Runtime.getRuntime().freeMemory().div(1024f).div(1024f)).append("M,")
            .append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        // SEND_MULTIPLE is used so that a list of log file URIs can go under EXTRA_STREAM.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "application/octet-stream"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "$subject $versionName")
        intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString())

        Logger.debug(activity.javaClass.simpleName, "BasicInfo=$stringBuilder")
        Logger.flush()

        val uris = ArrayList<Uri>()

        val logDir = activity.getExternalFilesDir(null).toString() + "/.log"
        // The result of cleanFiles is handed to AsyncTask.execute, so that work runs off this
        // thread. This method does not wait for it before checking the log files below.
        AsyncTask.execute(FileUtils.cleanFiles(logDir))

        // Only log0.log and log1.log are attached, and each only if it exists. Their URIs use the
        // activity's package name plus ".fileprovider".
        val logPath = logDir + "/log0.log"
        if (File(logPath).exists()) {
            uris.add(FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(logPath)))
        }

        val logPath2 = logDir + "/log1.log"
        if (File(logPath2).exists()) {
            uris.add(FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(logPath2)))
        }

        // EXTRA_STREAM is left out entirely when neither log file exists.
        if (!uris.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }

        val info: PackageManager = activity.packageManager

        try {
            // This throws IllegalArgumentException when the package is not installed. In that case
            // the intent stays unpinned, and the chooser offers every app that can take it.
            val state = info.getApplicationEnabledSetting("com.google.android.gm")

            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                intent.setPackage("com.google.android.gm")
                // Assigning flags replaces any flags set earlier with NEW_TASK alone.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The chooser wraps the intent even when it was pinned to one package.
        activity.startActivity(Intent.createChooser(intent, subject))

        ImageSourceUtil.isLoading = true
    }

    fun shareFile(activity: HostActivity, path: String?, mime: String) {
        // With a null path nothing happens, and no chooser opens.
        if (path != null) {
            val intent = Intent(Intent.ACTION_SEND)
            var uri: Uri? = null
            val newFile = File(path)
            try {
                // Paths already in content or file URI form are parsed as they are. Plain paths go
                // through FileProvider, which throws IllegalArgumentException for files outside
                // its configured roots.
                uri = if (UriUtils.isContentUri(path) || UriUtils.isFileUri(path)) {
                    Uri.parse(path)
                } else FileProvider.getUriForFile(activity, getAuthority() + ".fileprovider", newFile)
                Logger.debug("File Selector", "The selected file shared: $uri")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, mime)
                intent.putExtra(Intent.EXTRA_STREAM, uri)

                // These extras sit on the inner intent, so the chosen app receives them along with
                // the stream.
                intent.putExtra("ShareSelf", true)
                intent.putExtra("path", path)
            } catch (t: IllegalArgumentException) {
                // If the URI can't be built, this only writes a log entry. The chooser below still
                // starts, with an intent that has no data or stream.
                Logger.error("File Selector", "The selected file can't be shared: $newFile", t)
            }

            try {
                // Request code 12 identifies this share when the result comes back to the
                // activity. A failed launch is reported to Crashlytics, not rethrown.
                activity.startActivityForResult(Intent.createChooser(intent, ""), 12)
            } catch (exception: Exception) {
                logException(exception)
                exception.printStackTrace()
            }
        }
    }

    /**
     * Images are shared exactly like any other file.
     */
    fun shareImage(activity: HostActivity, path: String?, mime: String) = shareFile(activity, path, mime)

    // Opens a saved video in the player the user picks (through the app's FileProvider).
    fun openVideo(activity: android.app.Activity, path: String?, mime: String) {
        if (path == null) return
        try {
            val uri = if (UriUtils.isContentUri(path) || UriUtils.isFileUri(path)) Uri.parse(path)
            else FileProvider.getUriForFile(activity, getAuthority() + ".fileprovider", File(path))
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime.ifEmpty { "video/*" })
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, ""))
        } catch (e: Exception) {
            logException(e)
        }
    }

    fun shareToApp(activity: HostActivity, packageName: String, path: String?, mime: String) {
        if (path != null) {
            // Only this package gets a titled chooser and request code 5. Every other target gets
            // the direct intent with code 4.
            val igs = TextUtils.equals(packageName, "com.instagram.android")
            val intent = Intent(Intent.ACTION_SEND)
            var uri: Uri? = null
            val newFile = File(path)

            var canShare = true
            // Starting from DISABLED means a failed lookup, such as for an app that isn't
            // installed, counts as disabled and ends in the failure toast.
            var state: Int = PackageManager.COMPONENT_ENABLED_STATE_DISABLED

            try {
                val info: PackageManager = activity.packageManager
                state = info.getApplicationEnabledSetting(packageName)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            // Both DEFAULT and ENABLED count as usable. Any other state, or an empty path, skips
            // the launch.
            val disabled = (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            if (disabled || TextUtils.isEmpty(path)) {
                canShare = false
            } else {
                // Pinning the package sends the intent straight to that app, with no picker.
                intent.setPackage(packageName)
                try {
                    uri = if (UriUtils.isContentUri(path) || UriUtils.isFileUri(path)) {
                        Uri.parse(path)
                    } else FileProvider.getUriForFile(activity, getAuthority() + ".fileprovider", newFile)
                    Logger.debug("File Selector", "The selected file shared: $uri")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uri, mime)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                } catch (t: IllegalArgumentException) {
                    Logger.error("File Selector", "The selected file can't be shared: $newFile", t)
                }
            }

            var startShareToOther = false
            if (canShare) {
                try {
                    // An ActivityNotFoundException leaves startShareToOther false, so the toast
                    // below is shown.
                    activity.startActivityForResult(if (igs) Intent.createChooser(intent, activity.getString(R.string.share_to)) else intent, if (igs) 5 else 4)
                    startShareToOther = true
                } catch (e: ActivityNotFoundException) {
                }
            }

            // The toast is shown when the target was disabled, missing or couldn't take the
            // intent. It is not shown for an empty path.
            if (!startShareToOther && !TextUtils.isEmpty(path)) {
                var appName = ""
                // Packages outside this list leave appName empty, so the toast text gets an empty
                // name.
                when (packageName) {
                    "com.facebook.katana" -> appName = "Facebook"
                    "com.facebook.orca" -> appName = "Messenger"
                    "com.twitter.android" -> appName = "Twitter"
                    "com.instagram.android" -> appName = "Instagram"
                    "com.whatsapp" -> appName = "WhatsApp"
                    "com.google.android.youtube" -> appName = "YouTube"
                }

                // The string resource serves as a format pattern, with the app name as its one
                // argument.
                ToastController.show(String.format(activity.getString(R.string.selected_folder_failed_tip), appName))
            }
        }
    }
}
