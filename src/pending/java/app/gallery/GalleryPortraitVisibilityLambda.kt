package app.gallery

class GalleryPortraitVisibilityLambda(private val fragment: GalleryPickerFragment) {
    suspend operator fun invoke(visible: Boolean?) {
        if (visible == true) {
            if (fragment.activity != null) {
                // Fails fast if the host has not been set yet
                fragment.host
                fragment.clearRecyclerBottomMargin()
            }
        }
    }
}
