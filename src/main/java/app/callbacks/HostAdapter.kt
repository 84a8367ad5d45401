/*
 * Receives a picked-photo path and, when it is not blank, marks the MediaSelectActivity for
 * refresh and hands the path to its view model's detFacePic as a new MediaItem2.
 */
package app.callbacks

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity

import androidx.activity.result.ActivityResultCallback

import app.data.MediaItem2

// The media screen's picked-photo callback
class HostAdapter(val host: Any?) : ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) = takeCamera(value)

    fun takeCamera(value: Any?) {
        val activity = host as MediaSelectActivity
        // A null or blank result changes nothing, so the refresh flag is set only when a usable
        // path arrives.
        val path = value as String?
        path?.let {
            if (!it.isBlank()) {
                activity.needsRefresh = true
                activity.viewModel2
                    .detFacePic(
                        activity.model,
                        MediaItem2(null, it, 0))
            }
        }
    }
}
