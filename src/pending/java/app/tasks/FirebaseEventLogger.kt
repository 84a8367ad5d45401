package app.tasks

import android.os.Bundle
import android.text.TextUtils

import blocks.TimedBlock
import coroutinesupport.DelaySupport
import coroutinesupport.DisposeOnDone
import coroutinesupport.FailedState
import coroutinesupport.JobStates
import coroutinesupport.TimedOutException
import coroutinesupport.TimeoutJob
import data.bean.AnalyticsEvent
import global.AppContextHolder
import app.media.Logger2 as LogUtil

import com.google.android.gms.internal.measurement.t5_2
import com.google.firebase.analytics.FirebaseAnalytics

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Kind 1 reads f() and every other kind reads c(); FIRST, SECOND and THIRD are the shared kind 0,
 * 1 and 2 instances.
 */
open class FirebaseEventLogger(@JvmField val kind: Int) :
    EventSink,
    Supplier {
    /**
     * No property is ever supplied.
     */
    override fun getProperty(str: String, str2: String): String? = null

    override fun getSettingsValue(): Any {
        return when (kind) {
            1 -> {
                Flags.all
                t5_2.v.get().f()
            }
            else -> {
                Flags.all
                t5_2.v.get().c()
            }
        }
    }

    companion object {
        @JvmField
        val FIRST = FirebaseEventLogger(0)

        @JvmField
        val SECOND = FirebaseEventLogger(1)

        @JvmField
        val THIRD = FirebaseEventLogger(2)

        @JvmStatic
        fun logPageView(type: Int, extra: String) {
            logEvent(
                when (type) {
                    0 -> AnalyticsEvent.PV
                    1 -> AnalyticsEvent.AIEnhancerPV
                    2 -> AnalyticsEvent.AIHairstylePV
                    3 -> AnalyticsEvent.AIStylePV
                    4 -> AnalyticsEvent.AIVideoPV
                    5 -> AnalyticsEvent.AIWardrobePV
                    else -> AnalyticsEvent.PV
                }, extra
            )
        }

        @JvmStatic
        fun logEvent(
            eventName: AnalyticsEvent,
            eventParamsValue: Any
        ) {
            val u = AppContextHolder.getContext()
            LogUtil.debug(
                "FbAnalyticsUtils",
                eventName.name + "/" + eventParamsValue
            )
            // Empty names are dropped silently; with no context the event is only written to the
            // debug log.
            if (!TextUtils.isEmpty(eventName.name)) {
                if (u != null) {
                    // An over-long name throws rather than being shortened; the check runs only
                    // when a context exists.
                    if (eventName.name.length > 40) {
                        LogUtil.debug("FbAnalyticsUtils", "eventName is too long")
                        throw IllegalArgumentException("eventName is too long")
                    }
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(u)
                    val bundle = Bundle()
                    // Strings are cut to 100 characters, Int and Long keep their type, and any
                    // other type leaves the bundle empty while the event is still logged.
                    when (eventParamsValue) {
                        is String -> {
                            if (eventParamsValue.length > 100) {
                                bundle.putString(
                                    "Content",
                                    eventParamsValue.substring(0, 100)
                                )
                            } else {
                                bundle.putString(
                                    "Content",
                                    eventParamsValue
                                )
                            }
                        }

                        is Int -> bundle.putInt(
                            "Content",
                            eventParamsValue
                        )

                        is Long -> bundle.putLong(
                            "Content",
                            eventParamsValue
                        )
                    }
                    mFirebaseAnalytics.b(
                        bundle,
                        eventName.name
                    )
                }
            }
        }

        @JvmStatic
        suspend fun withTimeoutOrNull(timeMillis: Long, block: TimedBlock): Any? {
            // A non-positive timeout returns null without running the block.
            if (timeMillis <= 0L) {
                return null
            }
            var timeoutJob: Any? = null
            try {
                return suspendCoroutineUninterceptedOrReturn { continuation ->
                    val job = TimeoutJob(timeMillis, continuation)
                    timeoutJob = job
                    withWaitingInFailureScope(job, block)
                }
            } catch (e: TimedOutException) {
                // Only the timeout raised by this call's own job becomes null; one from a nested
                // timeout propagates.
                if (e.job !== timeoutJob) {
                    throw e
                }
                return null
            }
        }

        @JvmStatic
        fun withWaitingInFailureScope(
            job: TimeoutJob<*, *>,
            block: Function2<*, *, *>
        ): Any? {
            // The timeout is scheduled before the block starts, and its handle is disposed when
            // the job completes so the timer does not outlive the job.
            val handle = DelaySupport.delayOf(job.continuation.context)
                .scheduleTimeout(job.timeMillis, job, job.context)
            job.addCompletionHandler(DisposeOnDone(handle))
            @Suppress("UNCHECKED_CAST")
            var result: Any? = try {
                (block as Function2<Any?, Any?, Any?>).invoke(job, job)
            } catch (e: Throwable) {
                FailedState(e, false)
            }
            // Stays COROUTINE_SUSPENDED when the block suspended or the job is still waiting for
            // children.
            var outcome: Any? = COROUTINE_SUSPENDED
            if (result !== COROUTINE_SUSPENDED) {
                val state = job.completeOnce(result)
                if (state !== JobStates.WAITING_CHILDREN) {
                    if (state is FailedState) {
                        val cause = state.cause
                        // Any failure other than this job's own timeout is rethrown. If the own
                        // timeout won but the block returned normally, the block's value is
                        // returned.
                        if (cause !is TimedOutException || cause.job !== job) {
                            throw cause
                        }
                        if (result is FailedState) {
                            throw result.cause
                        }
                    } else {
                        result = JobStates.unbox(state)
                    }
                    outcome = result
                }
            }
            return outcome
        }
    }
}
