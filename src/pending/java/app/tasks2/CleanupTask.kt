/*
 * Runs one of three cleanup actions picked by kind, casting target to what that kind needs, and
 * any kind other than 0 or 1 takes the last branch.
 */
package app.tasks2

import app.events.EventQueue
import app.events.Reason
import app.guard.CrashGuard
import app.media.Logger2
import com.google.firebase.storage.u_2

class CleanupTask(
    @JvmField val kind: Int,
    // kind = 0 → Logger2.execute
    // kind = 1 → EventQueue.process
    // kind = 2 → u_2.A, then u_2.p
    @JvmField val target: Any
) : Runnable {

    override fun run() {
        when (kind) {

            // No CrashGuard wraps this call, so anything execute throws leaves run.
            0 -> {
                val logger = target as Logger2
                logger.execute()
            }

            1 -> {
                val reason = target as Reason

                // When EventQueue is disabled the reason is dropped, and otherwise a throw from
                // process is recorded rather than escaping.
                if (!CrashGuard.isDisabled(EventQueue::class.java)) {
                    try {
                        EventQueue.process(reason)
                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(EventQueue::class.java, t)
                    }
                }
            }

            else -> {
                val engine = target as u_2
                // The finally runs p after A whether A returns or throws, and an exception from A
                // still propagates afterwards.
                try {
                    engine.A()
                } finally {
                    engine.p()
                }
            }
        }
    }
}
