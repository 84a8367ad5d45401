package app.player

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.data.MediaItem2
import app.gallery.GalleryFragment

/** The photo the system picker answered goes on as if chosen from the gallery grid. */
class PickResultHandler(private val fragment: GalleryFragment) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        val uri = result ?: return
        fragment.selectPhoto(MediaItem2(uri, "", 0))
    }
}
