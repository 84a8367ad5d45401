/*
 * Loads the view model's current portraits into the picker fragment's history list and adapter on
 * the main thread. Only new items are appended when the list grew from a non-empty state;
 * otherwise everything is resubmitted behind an extra leading entry.
 */
package app.gallery

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GalleryActivity
import android.net.Uri
import app.data.MediaItem2
import app.tasks.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryPortraitGuideLambda(private val fragment: GalleryPickerFragment) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // launch returns at once, so callers of invoke do not wait for the adapter update.
        scope.launch(Dispatchers.Main) {
            GalleryPortraitGuideInnerLambda(fragment).invoke()
        }
    }

    class GalleryPortraitGuideInnerLambda(private val fragment: GalleryPickerFragment) {
        suspend operator fun invoke() {
            val list = fragment.historyItems
            val viewModel = fragment.host.viewModel
            val allPortraits = viewModel.portraits
            if (fragment.activity is GalleryActivity) {
                if ((fragment.activity as GalleryActivity).isClosing) return
            }
            val oldSize = list.size
            list.clear()
            list.addAll(allPortraits)

            // For example, old 3 and new 5 append items 3 and 4, while old 0 and new 6 submit 7
            // entries.
            if (oldSize != 0 && allPortraits.size >= oldSize) {
                val remaining = ArrayList(allPortraits).subList(oldSize, allPortraits.size)
                fragment.galleryAdapter.appendItems(remaining)
            } else {
                val display = ArrayList(list)
                display.add(0, MediaItem2(Uri.parse(StringDecoder.decode("", "")), StringDecoder.decode("", ""), 3))
                fragment.galleryAdapter.submitList(display)
            }
            fragment.refreshEmptyState()
        }
    }
}
