/*
 * Base view model that checks media permission for a chosen style or template item and publishes
 * the result as one-shot events. It also sequences the promo and free-try dialogs using preference
 * flags. checkPermission records the item in ConfigManager, then either posts the result through
 * agreePermission or asks PermissionHelper to request access. showPromoDialog may first divert
 * once to a notification-type free-try dialog. The promoDialog and freeTryDialog fields act as
 * guards, and the DialogCallback receives onContinue whenever no dialog is shown.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import analytics.EventLogger
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.n_2
import androidx.lifecycle.viewModelScope
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import common.BackPressListener
import dialog.CommonDialog
import dialog.DialogConfig
import dialog.DialogHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ClickListener
import listener.DialogCallback
import listener.ViewBinder
import app.livedata.EventLiveData
import manager.ConfigManager
import manager.PrefsManager
import manager.StyleUtils
import model.EventType
import model.StyleItem
import model.TemplateItem
import permission.PermissionHelper
import ui.FreeTryBinder
import ui.FreeTryClickListener
import ui.FreeTryDismissCallback
import ui.NotificationClickListener
import ui.PromoBackPressListener
import ui.PromoDismissCallback
import util.ScreenUtils

abstract class BaseViewModel(app: Application) : AndroidViewModel(app),
    n_2 {

    /**
     * Holds the application context, not an activity, for the permission checks and file paths
     * used here and in subclasses.
     */
    @SuppressLint("StaticFieldLeak")
    val context: Context = app.applicationContext

    /**
     * Calling .value on the lazy evaluates it at once, so the LiveData is created during
     * construction.
     */
    val stateLiveData: MutableLiveData<Any> = lazy { MutableLiveData<Any>() }.value

    /**
     * Style and template results travel on separate streams, each as a Pair of the item and
     * whether access was granted.
     */
    val imageEvents = EventLiveData<Pair<StyleItem, Boolean>>()
    val dataEvents =  EventLiveData<Pair<TemplateItem, Boolean>>()
    /**
     * Checked by showPromoDialog so that a second promo is not built while this is set; the
     * dismiss callbacks receive this view model.
     */
    var promoDialog: CommonDialog? = null
    var freeTryDialog: CommonDialog? = null

    /**
     * postValue is used because the body runs on an IO thread; an item that is neither StyleItem
     * nor TemplateItem posts nothing.
     */
    fun agreePermission(styleData: Any, isGranted: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (styleData is StyleItem) {
                    imageEvents.postValue(Pair(styleData, isGranted))
                }else if (styleData is TemplateItem){
                    dataEvents.postValue(Pair(styleData, isGranted))
                }
            }
        }
    }
    /**
     * The item is stored in ConfigManager before any request, so it is still available after the
     * permission result arrives.
     */
    fun checkPermission(activity: BaseActivity, styleData: Any) {
        ConfigManager.pendingStyleData = styleData
        if (PermissionHelper.isGranted(context)) {
            agreePermission(styleData, true)
        } else {
            // This branch runs when there is no access at all and a request has already been made
            // once; a saved partial-access flag lets the flow continue with isGranted false
            // instead of asking again.
            if (!PermissionHelper.isPartiallyGranted(context) && !PrefsManager.getBoolean(PrefsManager.Keys.firstPermissionRequest.value, true)) {
                if (PrefsManager.getBoolean(PrefsManager.Keys.partialAccessAllowed.value, false)) {
                    agreePermission(styleData, false)
                } else {
                    PermissionHelper.requestPermission(activity)
                }
            } else {
                // API 33 and above checks READ_MEDIA_IMAGES, and older versions check
                // WRITE_EXTERNAL_STORAGE; every outcome here calls requestPermission.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (activity.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                        PermissionHelper.requestPermission(activity)
                    } else {
                        PermissionHelper.requestPermission(activity)
                    }
                } else {
                    if (activity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionHelper.requestPermission(activity)
                    } else {
                        PermissionHelper.requestPermission(activity)
                    }
                }
            }
        }
        // This runs on every path, so only the first call ever reads the default of true.
        PrefsManager.putBoolean(PrefsManager.Keys.firstPermissionRequest.value, false)
    }

    fun showPromoDialog(activity: AppCompatActivity, listener: DialogCallback?) {
        if (!PrefsManager.shouldShowDialogs()) {
            listener?.onContinue()
            return
        }
        if (listener != null) {
            listener.onStart()
            // The notification prompt is offered at most once, because notificationAsked is set to
            // true. It needs a pending flag and notifications turned off. The return skips the
            // promo and passes the callback on to the free-try dialog.
            if (!PrefsManager.getBoolean(PrefsManager.Keys.notificationAsked.value, false)) {
                if (PrefsManager.getBoolean(
                        PrefsManager.Keys.notificationPending.value, false
                    ) && !NotificationManagerCompat.from(activity).areNotificationsEnabled()
                ) {
                    PrefsManager.putBoolean(
                        PrefsManager.Keys.notificationPending.value,
                        false
                    )
                    PrefsManager.putBoolean(PrefsManager.Keys.notificationAsked.value, true)
                    showFreeTryDialog(
                        activity,
                        3,
                        clickListener = NotificationClickListener(activity),
                        listener = listener
                    )
                    return
                }
            }
        }

        // pendingPromo is cleared before the dialog is built, so later calls go straight to
        // onContinue.
        if (StyleUtils.pendingPromo && promoDialog == null) {
            StyleUtils.pendingPromo = false
            val factory = DialogConfig().apply {
                layoutId = R.layout.av
                cancelable = false
                viewBinder = object : ViewBinder {
                    override fun bind(holder: DialogHolder) {
                        val lottieAnimationView = holder.getView(R.id.kf) as LottieAnimationView
                        // The animation is drawn wider than the screen; for example, a 1080 px
                        // screen gives a width of 1350.
                        lottieAnimationView.layoutParams.width =
                            (ScreenUtils.getScreenWidth() * 1.25f).toInt() // Adjust width
                        // Add the listener to track animation end
                        lottieAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
                            // The listener removes itself after the first end, so it fires once
                            // per bind.
                            override fun onAnimationEnd(animation: Animator) {
                                promoDialog?.Z()
                                lottieAnimationView.removeAnimatorListener(this)

                            }


                        })
                    }
                }
                onBackListener = PromoBackPressListener()
                dimAmount = 0f
                gravity = Gravity.TOP

                dismissCallback = PromoDismissCallback(this@BaseViewModel, activity, listener)
                showClose = false
            }

            val dialog = CommonDialog().apply { config = factory }
            promoDialog = dialog
            // When the dialog reports that it should be skipped, the caller continues at once
            // instead of waiting for a dismissal.
            if (dialog.shouldSkip()) {
                listener?.onContinue()
            } else {
                promoDialog?.showDialog(activity.supportFragmentManager)
            }
        } else {
            listener?.onContinue()
        }
    }



    /**
     * If a free-try dialog already exists, the callback continues at once. type is passed to
     * FreeTryBinder and selects the page-view event: 0, 1, 3 and 4 are logged, and other values
     * log nothing.
     */
    fun showFreeTryDialog(
        activity: AppCompatActivity,
        type: Int,
        hasPromoDialog: Boolean = true,
        isStyleImage: Boolean = true,
        clickListener: ClickListener,
        backPressListener: BackPressListener? = null,
        listener: DialogCallback? = null
    ) {
        if (freeTryDialog != null) {
            listener?.onContinue()
            return
        }
        val factory = DialogConfig().apply {
            layoutId = R.layout.ev
            // Clicks on these three ids go to FreeTryClickListener, which also receives
            // isStyleImage and hasPromoDialog.
            clickIds = intArrayOf(R.id.ye, R.id.kj, R.id.fi)
            cancelable = false
            onBackListener = backPressListener
            viewBinder = FreeTryBinder(type, activity)
            onClickListener = FreeTryClickListener(clickListener, isStyleImage, hasPromoDialog)
            dismissCallback = FreeTryDismissCallback(this@BaseViewModel, listener)
            // The close control appears only when hasPromoDialog is true.
            showClose = hasPromoDialog
        }

        val dialog = CommonDialog().apply { config = factory }
        freeTryDialog = dialog

        if (dialog.shouldSkip()) {
            listener?.onContinue()
        } else {
            freeTryDialog?.showDialog(activity.supportFragmentManager)
            when (type) {
                0 -> EventLogger.log(EventType.PV, "FreeTry")
                1 -> EventLogger.log(EventType.PV, "NoFreeTry")
                3 -> EventLogger.log(EventType.PV, "Notification")
                4 -> EventLogger.log(EventType.PV, "StyleNoFreeTry")
            }
        }
    }

}
