/*
 * Routes the media, storage and notification permission flows that screens share.
 * requestStoragePermission and checkMediaPermission read and write flags in AppPrefs to choose
 * between three actions: report a result at once, ask the system for permission, or build a
 * PermissionDialog. agreePermission then publishes the outcome through one of two EventLiveData
 * streams, chosen by the item's type. While the two dialog fields are set, they stop a second
 * dialog of the same kind from being built. showPermissionDialog also logs a page-view event keyed
 * by its permission type.
 */
package app.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.Gravity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.HostActivity
import app.billing.ui.PermissionDialog
import app.billing.ui.PermissionDialogBuilder
import app.callbacks2.BackKeyFilter
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.livedata.EventLiveData
import app.media.PermissionUtils
import app.tasks.logEvent
import app.ui.BaseActivity
import app.utils.OnPermissionAction
import app.dialog.Resettable
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import data.bean.AiVideoItem
import data.bean.AnalyticsEvent
import data.bean.ImageDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {
    /**
     * The application context lives as long as the process, so keeping it here ties no Activity to
     * the ViewModel's lifetime.
     */
    @SuppressLint("StaticFieldLeak")
    val appContext: Context = application.applicationContext
    /**
     * Set by checkMediaPermission; while it is non-null, that method builds no new media dialog
     * and just calls the callback.
     */
    @JvmField var mediaPermissionDialog: PermissionDialog? = null
    val stateLiveData: MutableLiveData<ViewState> = MutableLiveData()
    /**
     * Receives (item, granted) pairs for ImageDataBean items from agreePermission; AiVideoItem
     * results go to notificationPermissionResult instead.
     */
    val storagePermissionResult = EventLiveData<Pair<ImageDataBean, Boolean>>()
    /**
     * While non-null, showPermissionDialog only calls onDone and returns, so a second storage
     * dialog is not stacked on the first.
     */
    @JvmField var storagePermissionDialog: PermissionDialog? = null



    val notificationPermissionResult = EventLiveData<Pair<AiVideoItem, Boolean>>()
    /**
     * Posts from Dispatchers.IO with postValue, which delivers to observers on the main thread; a
     * styleData that is neither ImageDataBean nor AiVideoItem produces no result at all.
     */
    fun agreePermission(styleData: Any, agree: Boolean) {
        viewModelScope.launch { // Use viewModelScope for lifecycle-aware coroutines
            withContext(Dispatchers.IO) {
                when (styleData) {
                    is ImageDataBean -> storagePermissionResult.postValue(Pair(styleData, agree))
                    is AiVideoItem -> notificationPermissionResult.postValue(Pair(styleData, agree))
                }
            }
        }
    }
    fun requestStoragePermission(activity: BaseActivity, styleData: Any) {
        // Stored before any branch runs, so it is set even when the result is reported immediately
        // below.
        AppPaths.pendingStyleData = styleData
        val context = appContext

        val hasStoragePermission = PermissionUtils.hasStoragePermission(context)

        if (hasStoragePermission) {
            agreePermission(styleData, true)
        } else {
            // StorageConfig defaults to true and is set to false at the end of every call, so the
            // first call takes the else branch; later calls take the first branch. For example, on
            // a second call with no access and MediaConfig true, false is reported without asking
            // the system.
            val storageConfig = AppPrefs.getBooleanOrDefault(AppPrefs.AppConfig.StorageConfig, true)
            val shouldShowPermissionDialog = !storageConfig

            // Partial media access sends the call to the else branch, which asks the system again
            // instead of consulting MediaConfig.
            if (shouldShowPermissionDialog and !PermissionUtils.isPartialMediaAccess(context)) {
                val mediaConfig = AppPrefs.getBooleanOrDefault(AppPrefs.AppConfig.MediaConfig, false)
                if (mediaConfig) {
                    agreePermission(styleData, false)
                } else {
                    // Directly request permission without showing the dialog
                    PermissionUtils.requestStoragePermission(activity)
                }
            } else {
                // Check if the user has already denied the permission
                val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From Android 13 (TIRAMISU), image access is its own permission,
                    // READ_MEDIA_IMAGES; older versions check WRITE_EXTERNAL_STORAGE.
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }

                if (activity.shouldShowRequestPermissionRationale(readPermission)) {
                    // Request the permission again after an earlier denial
                    PermissionUtils.requestStoragePermission(activity)
                } else {
                    // Directly request permission if not permanently denied
                    PermissionUtils.requestStoragePermission(activity)
                }
            }
        }
        // Runs whichever branch was taken, marking that the first request has happened.
        AppPrefs.setValue(AppPrefs.AppConfig.StorageConfig, false)
    }

    fun checkMediaPermission(mainActivity : HostActivity, callback: OnPermissionAction?) {
        // Without access from AppPrefs.hasAccess, the flow ends here with callback.onDone.
        if (!AppPrefs.hasAccess()) {
            callback?.onDone()
            return
        }

        // One-time notification prompt: it needs a callback, ProPermissionConfig still false,
        // ProMediaPermissionConfig true and notifications off. The two writes below reverse both
        // flags, so the same check fails on later calls.
        if (callback != null &&
            !AppPrefs.getBooleanOrDefault(AppPrefs.AppConfig.ProPermissionConfig, false) &&
            AppPrefs.getBooleanOrDefault(AppPrefs.AppConfig.ProMediaPermissionConfig, false) &&
            !NotificationManagerCompat.from(mainActivity).areNotificationsEnabled()
        ) {
            AppPrefs.setValue(AppPrefs.AppConfig.ProMediaPermissionConfig, false)
            AppPrefs.setValue(AppPrefs.AppConfig.ProPermissionConfig, true)
            // Type 3 makes showPermissionDialog log the Notification event; callback is passed on
            // as onDone rather than called here.
            showPermissionDialog(mainActivity, 3, DelegateHolder(mainActivity), onDone = callback)
            return
        }

        // isShown is reset to false before the dialog is built, so each time it is raised yields
        // at most one dialog; otherwise the callback runs straight away.
        if (ImageSourceUtil.isShown && mediaPermissionDialog == null) {
            ImageSourceUtil.isShown = false
            val config = PermissionDialogBuilder().apply {
                layoutRes = R.layout.admob_native_popup_back
                cancelable = false

                actionListener = LottieBinder(this@BaseViewModel)
                backKeyFilter = BackKeyListener()
                dimAmount = 0f
                gravity = Gravity.TOP
                dismissListener = DismissHandler(this@BaseViewModel, mainActivity, callback)
                isCancelableOnTouch = false
            }

            mediaPermissionDialog = PermissionDialog().apply {
                this.config = config
            }

            // If the dialog already reports showing, the callback runs and show is skipped.
            if (mediaPermissionDialog?.isShowing() == true) {
                callback?.onDone()
                return
            }

            mediaPermissionDialog?.show(mainActivity.getSupportFragmentManager())
        } else {
            callback?.onDone()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun showPermissionDialog(
        mActivity: HostActivity,
        permissionType: Int,
        callback: Resettable,
        backKeyFilter: BackKeyFilter? = null,
        onDone: OnPermissionAction? = null,
        isNeedDim: Boolean = true,
        isExternalStorage: Boolean = true
    ) {
        // Any existing storage dialog, shown or not, turns this call into just onDone.
        if (storagePermissionDialog != null) {
            onDone?.onDone()
            return
        }
        val config = PermissionDialogBuilder().apply {
            layoutRes = R.layout.permission_popup
            buttonIds = intArrayOf(R.id.tvPrimr, R.id.tvSec, R.id.okbuttn)
            cancelable = false
            this.backKeyFilter = backKeyFilter
            actionListener = StatusBinder(permissionType, mActivity)
            resultListener = ResultClickListener(callback, isExternalStorage, isNeedDim)
            dismissListener = DismissClickListener(this@BaseViewModel, onDone)
            // With isNeedDim true, a touch outside can also cancel the dialog.
            isCancelableOnTouch = isNeedDim
        }

        storagePermissionDialog = PermissionDialog().apply {
            this.config = config
        }

        if (storagePermissionDialog?.isShowing() == true) {
            onDone?.onDone()
            return
        }

        storagePermissionDialog?.show(mActivity.getSupportFragmentManager())
        // Page-view event per type: 0 logs FreeTry, 1 NoFreeTry, 4 StyleNoFreeTry, and 3 or 5
        // Notification; type 2 and any other value log nothing.
        when (permissionType) {
            0 -> logEvent(
                AnalyticsEvent.PV,
                "FreeTry"
            )

            1 -> logEvent(
                AnalyticsEvent.PV,
                "NoFreeTry"
            )

            4 -> logEvent(
                AnalyticsEvent.PV,
                "StyleNoFreeTry"
            )
            3, 5 -> logEvent(
                AnalyticsEvent.PV,
                "Notification"
            )

        }
    }
}
