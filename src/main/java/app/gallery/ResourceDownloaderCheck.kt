package app.gallery

import android.content.Context
import repository.ResourceDownloader

/** Whether the face model the detection needs is already on disk. */
object ResourceDownloaderCheck {
    fun isCached(context: Context): Boolean =
        ResourceDownloader.isFileCached(context, "person_detection.model", "model2")
}
