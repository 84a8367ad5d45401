/*
 * Runs one of several background jobs chosen by kind, with payload carrying the object that job
 * works on. Kind 0 brings an UploadController's components up in a fixed order and then prunes
 * stale trigger URIs. Kinds 1, 2, 4 and 5 are single actions. Kind 3 and the fallback are endless
 * loops that drain a queue until interrupted or until no task remains. The scheduler loop times
 * each task with AnalyticsEventLogger.formatNanos when FINE logging is on, and the secondary
 * constructors create the kind 0 and kind 2 variants.
 */
package app.tasks

import android.text.TextUtils

import adsclient.AdsConfig
import adscore.AdsServices
import adslog.AdsLog
import checks.Checks
import logging.MessageLog
import scheduling.TaskScheduler

import com.google.android.gms.internal.ads.Eb
import com.google.android.gms.internal.ads.Ib
import com.google.android.gms.internal.ads.LH
import com.google.android.gms.internal.ads.Rb
import com.google.android.gms.internal.ads.s_2
import com.google.android.gms.internal.ads.zl

import java.util.logging.Level

class BackgroundTask(@JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val controller = payload as UploadController
                // Start-up must happen on the controller's worker thread. Each component's
                // initialize() runs before it is stored on the controller, and the host is copied
                // into the config before preferences are created.
                controller.worker().checkOnWorkerThread()
                controller.tracker = UploadTracker(controller)
                val database = UploadDatabase(controller)
                database.initialize()
                controller.database = database
                val host = controller.host
                val settings = controller.config()
                Checks.notNull(host)
                settings.hostRef = host
                val preferences = UploadPreferences(controller)
                preferences.initialize()
                controller.preferences = preferences
                val filter = UploadFilter(controller)
                filter.initialize()
                controller.filter = filter
                val session = UploadSession(controller)
                session.initialize()
                controller.session = session
                val queue = UploadQueue(controller)
                queue.initialize()
                controller.queue = queue
                controller.sender = UploadSender(controller)
                // A mismatch between registered and initialized component counts is logged as an
                // error but does not stop start-up, and the initialized flag is still set.
                if (controller.registeredComponents != controller.initializedComponents) {
                    controller.logger().errors.logWithValues(
                        controller.registeredComponents,
                        controller.initializedComponents,
                        "Not all upload components initialized"
                    )
                }
                controller.initializedFlag.set(true)
                controller.logger().verbose.log("UploadController is now fully initialized")
                controller.worker().checkOnWorkerThread()
                val w1 = controller.database
                UploadController.requireInitialized(w1)
                w1.refresh()
                val w2 = controller.database
                UploadController.requireInitialized(w2)
                w2.checkOnThread()
                w2.checkInitialized()
                // Stale URI pruning runs only when the database is available and the configured
                // maximum age is non-zero.
                if (w2.isAvailable()) {
                    val maxAge = Flags.staleTriggerUriAge
                    if ((maxAge.get(null) as Long) != 0L) {
                        val sqlDatabase = w2.getWritableDatabase()
                        val service = w2.service as MeasurementService
                        // Rows whose timestamp differs from now by more than the maximum age, in
                        // either direction, are deleted. With a maximum age of 1000 and now at
                        // 50000, rows at 48000 and 52000 are removed while 49500 stays. The cast
                        // makes the bound text value compare as an integer.
                        val result = sqlDatabase.delete(
                            "trigger_uris",
                            "abs(timestamp_millis - ?) > cast(? as integer)",
                            arrayOf(System.currentTimeMillis().toString(), maxAge.get(null).toString())
                        )
                        if (result > 0) {
                            val logger = service.logger
                            MeasurementService.ensureInitialized(logger)
                            logger.verbose.logWithValue("Deleted stale trigger uris. rowsDeleted", result)
                        }
                    }
                }
                // The start time is recorded only on the first initialization, so later runs keep
                // the original value.
                if (controller.preferences.startTime.get() == 0L) {
                    val startTime = controller.preferences.startTime
                    startTime.set(System.currentTimeMillis())
                }
                // This runs last, after the flag is set and the database cleanup and start time
                // are settled.
                controller.afterInitialization()
            }

            1 -> {
                MessageLog.record(payload as String)
            }

            2 -> {
                val source = payload as s_2
                LH.a
                val collector = source.b.u.p
                collector.y(collector.B(), 1016, ListenerEvent(5))
            }

            3 -> {
                val reporter = payload as Ib
                // Blocks on the queue for the next item. An interrupt logs an error and returns,
                // which ends this reporter loop for good.
                while (true) {
                    val rb: Rb
                    val request: adscore.ReportRequest
                    try {
                        rb = reporter.a.take() as Rb
                        request = rb.a()
                    } catch (e1: InterruptedException) {
                        AdsLog.error("CsiReporter:reporter interrupted", e1)
                        return
                    }
                    // Requests with a null or empty URL are skipped. rb.b is read while holding
                    // rb.c's lock, so the value passed on is a consistent snapshot.
                    if (!TextUtils.isEmpty(request.url as String?)) {
                        val params = reporter.b
                        val snapshot = synchronized(rb.c) {
                            AdsServices.shared.exceptionReporter.ensureLoaded()
                            rb.b
                        }
                        reporter.b(reporter.a(params, snapshot), request)
                    }
                }
            }

            4 -> {
                (payload as zl).c("surfaceDestroyed")
            }

            5 -> {
                val flag = Eb.x9
                val enabled = AdsConfig.instance.flagStore.read(flag) as Boolean
                val error = payload as Throwable
                // The flag chooses between an unsampled report and a regular report, each under
                // its own label.
                if (enabled) {
                    AdsServices.shared.exceptionReporter.reportUnsampled(
                        "TopicsSignalUnsampled.fetchTopicsSignal",
                        error,
                    )
                } else {
                    AdsServices.shared.exceptionReporter.report(
                        "TopicsSignal.fetchTopicsSignal",
                        error,
                    )
                }
            }

            else -> {
                while (true) {
                    val scheduler = payload as TaskScheduler
                    // The wait happens under the scheduler's monitor, and a null task ends this
                    // worker.
                    val next = synchronized(scheduler) {
                        scheduler.awaitNextTask()
                    }
                    val result = next ?: return
                    val group = result.group!!
                    val canLog = TaskScheduler.logger.isLoggable(Level.FINE)
                    val threadNanos: Long
                    // Timing happens only when FINE logging is enabled, and the -1 placeholder is
                    // never read otherwise.
                    if (canLog) {
                        threadNanos = System.nanoTime()
                        AnalyticsEventLogger.logTaskEvent(result, group, "starting")
                    } else {
                        threadNanos = -1L
                    }
                    try {
                        TaskScheduler.runTask(scheduler, result)
                    } catch (e: Throwable) {
                        // Before rethrowing, this runnable is handed back to the backend so
                        // another worker keeps draining the queue. If that hand-off itself throws,
                        // its error is thrown in place of the task's.
                        val failure: Throwable = try {
                            scheduler.backend.execute(this)
                            e
                        } catch (thrown: Throwable) {
                            thrown
                        }
                        if (canLog) {
                            val delta = System.nanoTime() - threadNanos
                            AnalyticsEventLogger.logTaskEvent(
                                result,
                                group,
                                "failed a run in ${AnalyticsEventLogger.formatNanos(delta)}"
                            )
                        }
                        throw failure
                    }
                    // A successful run logs its duration, for example 1_500_000 ns as "  2 ms",
                    // and the loop then takes the next task.
                    if (canLog) {
                        val delta = System.nanoTime() - threadNanos
                        AnalyticsEventLogger.logTaskEvent(
                            result,
                            group,
                            "finished run in ${AnalyticsEventLogger.formatNanos(delta)}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the kind 0 start-up job for the given controller.
     */
    constructor(task: UploadController, args: UploadControllerArgs) : this(0, task)

    /**
     * Builds the kind 2 job around the given source.
     */
    constructor(s: s_2, arg: String?, arg2: Long, arg3: Long) : this(2, s)
}
