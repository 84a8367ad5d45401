package app.viewmodel

import kotlinx.coroutines.CancellableContinuation
import repository.MessageCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/** Resumes a waiting download once the downloader reports its tag: 1 arrived, anything else failed. */
class FileCallback(private val done: AtomicBoolean, private val cont: CancellableContinuation<Boolean>) : MessageCallback {
    override fun onMessage(code: Int, tag: String) {
        if (done.compareAndSet(false, true)) cont.resume(code == 1)
    }
}
