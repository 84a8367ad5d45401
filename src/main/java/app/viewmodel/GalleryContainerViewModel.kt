/*
 * Holds the picker's gallery groups and portrait list for a gallery screen, and exposes both as
 * shared flows that other code emits into. buildGalleryItems copies the repository's groups and
 * puts a portrait group first, and portraits reads the repository's cache on every access.
 */
package app.viewmodel

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.app.Application
import app.data.MediaItem2
import app.data.PickerData
import kotlinx.coroutines.flow.MutableSharedFlow
import repository.PickerRepository

class GalleryContainerViewModel(
    app: Application
) : BaseViewModel(app) {

    /**
     * With no replay or buffer, a value emitted while nobody collects is dropped, and emit
     * suspends until every current collector has taken it.
     */
    val galleryItemsState: MutableSharedFlow<List<PickerData>> = MutableSharedFlow()
    val galleryItems = galleryItemsState

    fun buildGalleryItems(): ArrayList<PickerData> {
        val groups = ArrayList(PickerRepository.getInstance().groups)
        // An empty repository list stays empty, so a portrait group never appears on its own.
        if (groups.isNotEmpty()) {
            groups.add(
                0,
                PickerData(
                    MyApp.appContext.getString(R.string.portrait),
                    ArrayList(portraits)
                )
            )
        }
        return groups
    }

    val portraits: ArrayList<MediaItem2>
        get() = PickerRepository.getInstance().portraitCache
    val selectedPortraits = ArrayList<MediaItem2>()
    val portraitsState: MutableSharedFlow<List<MediaItem2>> = MutableSharedFlow()
    val portraitsFlow = portraitsState
}
