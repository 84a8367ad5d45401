/*
 * Adapts a Play services Task callback to a coroutine Continuation: success resumes it with the
 * result cast to String, and failure resumes it with a RuntimeException.
 */
package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FirebaseIdListener<TResult>(private val continuation: Continuation<String>) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            val id = task.result as String
            continuation.resume(id.toString())
        } else {
            continuation.resumeWithException(RuntimeException("getFirebaseAppInstanceId failed"))
        }
    }
}
