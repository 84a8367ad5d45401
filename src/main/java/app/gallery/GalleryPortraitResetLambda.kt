/*
 * Refreshes the picker fragment's empty state after each emission of the view model's gallery
 * items. When the second gallery entry already holds data, the collector first waits until the
 * view model has portraits, checking once per second. It then switches to the main thread for the
 * refresh. While it waits, emit does not return, so the collection does not move on to later
 * values.
 */
package app.gallery

import app.data.PickerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class GalleryPortraitResetLambda(
    private val fragment: GalleryPickerFragment
) {
    suspend operator fun invoke() {
        val viewModel = fragment.host.viewModel
        viewModel.galleryItems.collect(
            GalleryPortraitResetCollector(fragment)
        )
    }

    class GalleryPortraitResetCollector(
        private val fragment: GalleryPickerFragment
    ) : FlowCollector<List<PickerData>> {
        override suspend fun emit(value: List<PickerData>) {
            emitItems(value)
        }

        private suspend fun emitItems(items: List<PickerData>) {
            // Poll until the portraits are available while the gallery already has items
            while (true) {
                // With one item or fewer, or an empty second entry, there is no wait. Items never
                // change inside the loop, so only the portraits are re-read.
                if (items.size > 1 && items[1].data.isNotEmpty()) {
                    val viewModel = fragment.host.viewModel
                    val portraits = viewModel.portraits
                    if (portraits.isNotEmpty()) {
                        break
                    } else {
                        delay(1000)
                    }
                } else {
                    break
                }
            }
            withContext(Dispatchers.Main) {
                GalleryPortraitResetInnerLambda(fragment).invoke()
            }
        }

        class GalleryPortraitResetInnerLambda(private val fragment: GalleryPickerFragment) {
            suspend operator fun invoke() {
                fragment.refreshEmptyState()
            }
        }
    }
}
