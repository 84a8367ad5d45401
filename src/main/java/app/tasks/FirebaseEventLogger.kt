/*
 * Sends named analytics events to Firebase Analytics, using the context taken from
 * LogContextHolder. The int-based entry points all route through logPageView, which maps a screen
 * type to a page-view event and then calls the event-based logEvent overload. That overload writes
 * a debug line, checks the name and packs the value into a single "Content" parameter. A coroutine
 * helper wraps the kotlinx withTimeoutOrNull, and a top-level logEvent lets callers skip the
 * companion.
 */
package app.tasks

import android.os.Bundle
import android.util.Log
import android.text.TextUtils

import data.bean.AnalyticsEvent
import logging.LogContextHolder

import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope

/**
 * Logs the app's analytics events. FIRST, SECOND and THIRD are the shared kind 0, 1 and 2 instances.
 */
open class FirebaseEventLogger(@JvmField val kind: Int) {
    fun getProperty(str: String, str2: String): String? = null

    companion object {
        @JvmField
        val FIRST = FirebaseEventLogger(0)

        @JvmField
        val SECOND = FirebaseEventLogger(1)

        @JvmField
        val THIRD = FirebaseEventLogger(2)

        /**
         * Types 0 to 5 select a specific page-view event, and any other value falls back to PV.
         * For example, logEvent(3, "x") ends up as AIStylePV with Content "x". The inner call
         * resolves to the AnalyticsEvent overload, so it never loops back into the Int one.
         */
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

        /**
         * These aliases all share logPageView's mapping, so changing that mapping changes every
         * one of them.
         */
        @JvmStatic
        fun logModeEvent(type: Int, extra: String) = logPageView(type, extra)

        @JvmStatic
        fun logMode(type: Int, extra: String) = logPageView(type, extra)

        @JvmStatic
        fun logPageEvent(type: Int, extra: String) = logPageView(type, extra)

        @JvmStatic
        fun logValue(type: Int, extra: String) = logPageView(type, extra)

        @JvmStatic
        fun logEvent(type: Int, extra: String) = logPageView(type, extra)

        @JvmStatic
        fun log(eventName: AnalyticsEvent, eventParamsValue: Any) = logEvent(eventName, eventParamsValue)

        @JvmStatic
        fun logEvent(
            eventName: AnalyticsEvent,
            eventParamsValue: Any
        ) {
            // The debug line is written even when no context is available, and in that case
            // nothing is sent to Firebase.
            val u = LogContextHolder.instance?.context
            Log.d(
                "FbAnalyticsUtils",
                eventName.name + "/" + eventParamsValue
            )
            if (!TextUtils.isEmpty(eventName.name)) {
                if (u != null) {
                    // The length check runs only after a context is found, so an over-long name
                    // throws only when an event would actually be sent. Callers must keep names at
                    // 40 characters or fewer.
                    if (eventName.name.length > 40) {
                        Log.d("FbAnalyticsUtils", "eventName is too long")
                        throw IllegalArgumentException("eventName is too long")
                    }
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(u)
                    val bundle = Bundle()
                    // Strings longer than 100 characters keep their first 100, and Int and Long
                    // keep their own type. Any other value type leaves the bundle empty, but the
                    // event is still logged.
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
                    mFirebaseAnalytics.logEvent(
                        eventName.name,
                        bundle
                    )
                }
            }
        }

        @JvmStatic
        suspend fun withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> Any?): Any? {
            // A zero or negative timeout returns null without running the block. A positive
            // timeout delegates to kotlinx, which also returns null when the time runs out.
            if (timeMillis <= 0L) {
                return null
            }
            return kotlinx.coroutines.withTimeoutOrNull(timeMillis, block)
        }
    }
}

fun logEvent(eventName: AnalyticsEvent, eventParamsValue: Any) =
    FirebaseEventLogger.logEvent(eventName, eventParamsValue)
