/*
 * Suspends until a Firebase Storage upload ends. It resumes with the metadata path on success, and
 * with null on failure, cancellation or a cancel through AiVideoRepository.uploadJob. Each path
 * clears the shared uploadJob and uploadTask fields. The done flag lets only the first path resume
 * the continuation.
 */
package repository

import app.media.Logger2
import com.google.firebase.storage.UploadTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object UploadAwaiter {
    /**
     * If done is already true when passed in, no path can resume, and the coroutine stays
     * suspended until it is cancelled.
     */
    suspend fun awaitUploadCoroutine(uploadTask: UploadTask, done: AtomicBoolean): String? {
        return suspendCancellableCoroutine { cont ->
            AiVideoRepository.uploadJob = {
                AiVideoRepository.uploadJob = null
                AiVideoRepository.uploadTask = null
                Logger2.log("AiVideoRepository", "cancel upload with uploadTaskCancelHandler invoke")
                if (done.compareAndSet(false, true)) cont.resume(null)
            }
            // compareAndSet makes the first listener or the cancel handler to fire the only one
            // that resumes, which prevents a second resume.
            uploadTask.addOnSuccessListener { snap: UploadTask.TaskSnapshot? ->
                AiVideoRepository.uploadJob = null
                AiVideoRepository.uploadTask = null
                // This is null when the snapshot or its metadata is missing, so the caller sees
                // the same result as a failure.
                val uploadResult = snap?.metadata?.path
                if (done.compareAndSet(false, true)) cont.resume(uploadResult)
            }
            uploadTask.addOnFailureListener {
                AiVideoRepository.uploadJob = null
                AiVideoRepository.uploadTask = null
                if (done.compareAndSet(false, true)) cont.resume(null)
            }
            uploadTask.addOnCanceledListener {
                AiVideoRepository.uploadJob = null
                AiVideoRepository.uploadTask = null
                Logger2.log("AiVideoRepository", "upload task canceled")
                if (done.compareAndSet(false, true)) cont.resume(null)
            }
        }
    }
}
