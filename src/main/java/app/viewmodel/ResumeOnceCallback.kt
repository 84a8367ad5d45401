/*
 * Connects a MessageCallback to a suspended coroutine. On the first message it sees through the
 * shared flag, it resumes the coroutine with true when the code is positive and false otherwise.
 */
package app.viewmodel

import kotlinx.coroutines.CancellableContinuation
import repository.MessageCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

internal class ResumeOnceCallback(
    private val resumed: AtomicBoolean,
    private val continuation: CancellableContinuation<Boolean>
) : MessageCallback {
    override fun onMessage(code: Int, tag: String) {
        if (!resumed.get()) {
            resumed.set(true)
            continuation.resume(code > 0)
        }
    }
}
