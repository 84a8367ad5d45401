/*
 * Applies the outcome of a purchase flow to a PurchaseBottomSheet on the UI thread. On success it
 * marks the user as Pro, logs analytics keyed by the sheet's planType and dismisses the sheet; on
 * failure it tears down the loading overlay the sheet showed and resumes its paused animation.
 */
package app.billing.ui

import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics

import app.core.App
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.tasks.FirebaseEventLogger
import data.bean.AnalyticsEvent

class PurchaseResultTask(
    val success: Boolean?,
    val sheet: PurchaseBottomSheet
) : Runnable {
    override fun run() {
        // success must be non-null; the sheet posts this task only after checking that its result
        // isn't null.
        val isSuccess = success!!
        val s = sheet
        if (isSuccess) {
            FirebaseAnalytics.getInstance(App.appContext()).setUserProperty("isPro", true.toString())
            FirebaseEventLogger.logEvent(AnalyticsEvent.ProBuy_Success, "RatioPro")
            ImageSourceUtil.isShown = true
            AppPrefs.setValue(AppPrefs.Keys.getKeyR(), true)
            when (s.planType) {
                0 -> FirebaseEventLogger.logEvent(AnalyticsEvent.IAPPage_Success, "Yearly")
                2 -> FirebaseEventLogger.logEvent(AnalyticsEvent.IAPPage_Success, "Monthly")
                else -> FirebaseEventLogger.logEvent(AnalyticsEvent.IAPPage_Success, "Weekly")
            }
            // Dismissal comes last, so all Pro state is written before the sheet's dismiss
            // handling runs.
            s.dismiss()
        } else {
            // Purchase did not go through: hide the loading overlay again
            val loading = s.sheetBinding
            // Undoes the restore_btn branch of the sheet's onClick: the overlay goes GONE, its
            // animation is cancelled, and the flipper stops and rewinds to its first child so the
            // next attempt starts from the beginning.
            loading.root.setVisibility(View.GONE)
            loading.loadingAnimation.cancelAnimation()
            val viewFlipper = loading.loadingFlipper
            viewFlipper.stopFlipping()
            viewFlipper.setDisplayedChild(0)
            s.binding.purchaseAnimation.resumeAnimation()
        }
    }
}
