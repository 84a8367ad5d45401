/*
 * Queues up to three texts and drives a self-repeating message. Each message shows the next text
 * and reschedules itself until the queue is empty.
 */
package toast

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.ArrayBlockingQueue

/** Shows queued texts one after another on the attached toast; a full queue drops the oldest text. */
class ToastHandler(looper: Looper) : Handler(looper) {
    var queue: ArrayBlockingQueue<CharSequence> = ArrayBlockingQueue(3)
    private var toast: ToastCompat? = null
    private var showing = false

    fun attach(toast: ToastCompat) {
        this.toast = toast
    }

    fun show(text: CharSequence) {
        // With A, B and C waiting, a fourth text D evicts A, leaving B, C and D.
        if (!queue.offer(text)) {
            queue.poll()
            queue.offer(text)
        }
        if (!showing) {
            showing = true
            sendEmptyMessage(MSG_SHOW)
        }
    }

    override fun handleMessage(msg: Message) {
        val text = queue.poll()
        val t = toast
        if (text == null || t == null) {
            showing = false
            return
        }
        showing = true
        t.setText(text)
        t.show()
        // Texts longer than 20 characters stay 3.5 s; shorter ones stay 2 s.
        sendEmptyMessageDelayed(MSG_SHOW, if (text.length > 20) 3500L else 2000L)
    }

    companion object {
        private const val MSG_SHOW = 1
    }
}
