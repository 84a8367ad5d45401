/*
 * When a Firebase Storage upload fails and was not cancelled, this sets the view model's
 * errorEvent to null.
 */
package app.viewmodel

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.storage.UploadTask

class UploadFailureListener(private val uploadTask: UploadTask, private val viewModel: ImageUploadViewModel) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (uploadTask.isCanceled) return
        viewModel.errorEvent.value = null
    }
}
