package app.gallery

import androidx.fragment.app.Fragment
import app.data.MediaItem2
import repository.PickerRepository

/** The gallery's portrait page: the photos the face scan found a face in. */
class GalleryPickerFragment : Fragment() {
    val historyItems = ArrayList<MediaItem2>()

    /** Called on the main thread once the scan has checked the last photo: lists every portrait found. */
    fun showGalleryPortraitGuide() {
        historyItems.clear()
        historyItems.addAll(PickerRepository.getInstance().portraitCache)
    }
}
