package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.tasks.logEvent
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import data.bean.AnalyticsEvent

/**
 * Drives the intro steps; stepLiveData starts at 0, which maps to no code, no event and an empty
 * title.
 */
class StepViewModel(application: Application) : BaseViewModel(application) {
    val stepLiveData = MutableLiveData<Int>(0)
    var stepIndex: Int = 0
    /**
     * Each step picks one of two distinct powers of two: step 1 gives 4 or 8, step 2 gives 16 or
     * 32, step 3 gives 64 or 128. Only selectedIndex 2 takes the lower value, and a null or other
     * step gives 0.
     */
    fun getGoalOptionCode(selectedIndex: Int) = when (stepLiveData.value) {
        1 -> if (selectedIndex == 2) 4 else 8
        2 -> if (selectedIndex == 2) 16 else 32
        3 -> if (selectedIndex == 2) 64 else 128
        else -> 0
    }
    /**
     * For selectedIndex 2 two events are logged, the goal first and then the page.
     */
    fun logStepView(selectedIndex: Int) {
        when (stepLiveData.value) {
            1 -> {
                if (selectedIndex == 2) {
                    logEvent(AnalyticsEvent.UserFlow, "GoalJob")
                    logEvent(AnalyticsEvent.UserFlow, "IntroPage1")
                } else {
                    logEvent(AnalyticsEvent.UserFlow, "IntroPage1a")
                }
            }
            2 -> {
                if (selectedIndex == 2) {
                    logEvent(AnalyticsEvent.UserFlow, "GoalDate")
                    logEvent(AnalyticsEvent.UserFlow, "IntroPage2")
                } else {
                    logEvent(AnalyticsEvent.UserFlow, "IntroPage2a")
                }
            }
            3 -> {
                if (selectedIndex == 2) {
                    logEvent(AnalyticsEvent.UserFlow, "GoalSocial")
                    logEvent(AnalyticsEvent.UserFlow, "IntroPageSocial1")
                } else {
                    logEvent(AnalyticsEvent.UserFlow, "IntroPageSocial2")
                }
            }
            else -> {}
        }
    }
    /**
     * Uses the same step and index rules as getGoalOptionCode; any other step returns "".
     */
    fun getStepTitle(context: Context, selectedIndex: Int) = when (stepLiveData.value) {
        1 -> {
            if (selectedIndex == 2) context.getString(R.string.job_title) else context.getString(R.string.step_title)

        }

        2 ->{
            if (selectedIndex == 2) context.getString(R.string.date_title) else context.getString(R.string.step_title1)

        }

        3 ->{
            if (selectedIndex == 2) context.getString(R.string.wakeup_title) else context.getString(R.string.social_title)
        }

        else -> ""
    }
    companion object {
        /**
         * A null or 0 value gives false, so the initial step counts as not started.
         */
        inline fun Int?.isNonZeroStep(): Boolean {
            return this != null && this != 0
        }
    }
}
