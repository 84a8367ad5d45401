/*
 * Handles the result of a purchase on the pro page. receiver carries whether the purchase
 * succeeded and eventKey the ProActivity showing the page. On success it sets a user property,
 * logs buy and success events chosen by the page's mode and selected plan, and writes the pro flag
 * to ImageSourceUtil and AppPrefs. It then opens home and closes the page. On failure it hides the
 * loading overlay, stops the loader and flipper, and restarts the plan animations. Task ids 0 and
 * 1 throw; every other id takes this path.
 */
package app.support

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import app.core.App
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.ui.binding.ActivityProBinding
import data.bean.AnalyticsEvent

// Runs one of several small tasks, chosen by taskId
class ProPurchaseTask(
    val receiver: Any?,
    val taskId: Int,
    val eventKey: Any?
) : Runnable {

    /**
     * Each run casts receiver and eventKey, so a value of the wrong type throws ClassCastException
     * before anything is logged.
     */
    override fun run() {
        when (taskId) {
            // Tasks 0 and 1 are not the paywall's.
            0, 1 -> throw IllegalArgumentException("task $taskId is not a paywall task")
            else -> {
                val successEvent = AnalyticsEvent.IAPPage_Success
                val buySuccessEvent = AnalyticsEvent.ProBuy_Success
                // receiver must be a non-null Boolean; null fails the cast.
                val isSuccess = receiver as Boolean
                val activity = eventKey as ProActivity

                if (isSuccess) {
                    FirebaseAnalytics.getInstance(App.getContext())
                        .setUserProperty("", true.toString())

                    // Mode 1 logs the buy event under both the plain and the new name. Modes 2 to
                    // 18 log only the plain one, and any other mode logs no buy event.
                    when (activity.getMode()) {
                        1 -> {
                            val label = StringDecoder.decode("", "")
                            FirebaseEventLogger.logEvent(
                                buySuccessEvent,
                                label
                            )
                            FirebaseEventLogger.logEvent(
                                AnalyticsEvent.ProBuy_Success_New,
                                label
                            )
                        }
                        2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 -> {
                            FirebaseEventLogger.logEvent(
                                buySuccessEvent,
                                StringDecoder.decode("", "")
                            )
                        }
                    }

                    // The pro flag goes to AppPrefs under the key from getKeyR, the same key
                    // ProStateTask writes.
                    ImageSourceUtil.isShown = true
                    AppPrefs.setValue(AppPrefs.Keys.getKeyR(), true)

                    // Plan 0, plan 2 and every other plan each log the success event exactly once.
                    when (activity.selectedPlan) {
                        0 -> {
                            FirebaseEventLogger.logEvent(successEvent, StringDecoder.decode("", ""))
                        }
                        2 -> {
                            FirebaseEventLogger.logEvent(successEvent, StringDecoder.decode("", ""))
                        }
                        else -> {
                            FirebaseEventLogger.logEvent(successEvent, StringDecoder.decode("", ""))
                        }
                    }

                    // Home is opened first, and then the pro page is finished.
                    activity.openHome()
                    activity.finish()
                } else {
                    // A failed purchase puts the page back into its idle state
                    (activity.vb as ActivityProBinding)
                        .loadingOverlay.also {
                            StringDecoder.decode("", "")
                            // GONE hides the overlay and frees its space in the layout.
                            it.visibility = View.GONE
                        }
                    (activity.vb as ActivityProBinding)
                        .loadingIndicator.cancelAnimation()
                    (activity.vb as ActivityProBinding)
                        .viewFlipper.apply {
                            // stopFlipping halts automatic cycling, and displayedChild 0 then puts
                            // the flipper back on its first child.
                            stopFlipping()
                            displayedChild = 0
                        }
                    (activity.vb as ActivityProBinding)
                        .firstPlanView.playAnimation()
                    (activity.vb as ActivityProBinding)
                        .secondPlanView.playAnimation()
                    (activity.vb as ActivityProBinding)
                        .thirdPlanView.playAnimation()
                }
            }
        }
    }
}
