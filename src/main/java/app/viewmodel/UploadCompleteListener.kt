/*
 * Handles a finished Firebase Storage upload. Unless the upload was cancelled or failed, it logs
 * the stored file's path and puts that path into the view model's errorEvent, which gets null when
 * metadata is missing.
 */
package app.viewmodel

import app.media.Logger2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.UploadTask

class UploadCompleteListener(private val uploadTask: UploadTask, private val viewModel: ImageUploadViewModel) : OnCompleteListener<UploadTask.TaskSnapshot> {
    override fun onComplete(task: Task<UploadTask.TaskSnapshot>) {
        if (uploadTask.isCanceled || !task.isSuccessful) return
        val metadata = task.result.metadata
        Logger2.log("GenerateLoadingVM", "uploadFaceImage: " + metadata?.path)
        viewModel.errorEvent.value = metadata?.path
    }
}
