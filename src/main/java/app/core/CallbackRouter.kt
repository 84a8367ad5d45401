package app.core

import androidx.activity.result.ActivityResultCallback

/** The photo-permission answer: runs the helper's pending action once any photo access is granted. */
class CallbackRouter(private val helper: MediaPermissionHelper) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.values.any { it }) helper.onGranted?.invoke()
    }
}
